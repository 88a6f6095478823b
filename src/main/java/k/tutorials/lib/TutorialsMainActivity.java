/*
 * Shows tutorial content from the shared TutorialsManager as a list where each section row can
 * expand to show its sub-entry rows. onCreate styles the title and list from TutorialsSettings,
 * then builds the list from content already held in memory. Otherwise it downloads the content
 * with a ContentLoaderTask and saves it to a per-language file, or falls back to that file through
 * compensateError when offline or when the download fails. The items list is shared by the
 * adapter, the click handlers and the expand/collapse helpers, so rows are inserted or removed in
 * place and the adapter is then notified. onResume downloads again whenever the manager reports
 * its data invalid.
 */
package k.tutorials.lib;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import k.tutorials.lib.adapters.ContentAdapter;
import k.tutorials.lib.dialogs.NoDataConnectionDialogFragment;
import k.tutorials.lib.events.OnCancelDialogListener;
import k.tutorials.lib.events.OnContentSelectedListener;
import k.tutorials.lib.events.OnEntryStatusChangedListener;
import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.ContentModel;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;
import k.tutorials.lib.utils.BaseCustomLoaderTask;
import k.tutorials.lib.utils.ContentLoaderTask;
import k.tutorials.lib.utils.TutorialsActions;
import k.tutorials.lib.utils.TutorialsAppConstants;
import k.tutorials.lib.utils.ui.EntryListViewItem;
import k.tutorials.lib.utils.ui.ListViewItem;

public class TutorialsMainActivity extends SherlockFragmentActivity {

	private final String TAG = "k.tutorials.lib.TutorialsMainActivity";

	/** Objeto de la clase para comunicacion con el API. */
	protected TutorialsManager cm;

	/** Objeto {@link TutorialsSettings} con valores de configuración. */
	private TutorialsSettings settings;

	/** Objeto para la visualización del contenido en tipo lista. */
	private ListView lvItems;

	/** Objeto para la carga de contenido en segundo plano. */
	private ContentLoaderTask taskLoadContent;

	/** Objeto {@link LinkedList} donde se empaqueta el modelo del contenido. */
	private LinkedList<ListViewItem> items;

	/** Objeto {@link ContentAdapter} para la gestion de la lista. */
	private ContentAdapter adapter;

	/** Objeto para el control de la publicidad (Google Mobile Ads API). */
	private AdView adView;

	/**
	 * Told after a sub-entry is opened, along with whether it was shown inside the app; while it
	 * is null, onContentShowed makes no call.
	 */
	protected OnContentSelectedListener onContentSelected;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		cm = TutorialsManager.getInstance();
		settings = TutorialsSettings.getInstance();
		settings.changeApplicationLanguage( this );
		setContentView( R.layout.ktl_activity_main );

		if ( settings.isShowTitleSection() ) {

			// A value of 0 is treated as unset here and in the similar checks below, which leaves
			// the layout's own styling in place.
			if ( settings.getBackgroundTitleColor() != 0 ) {
				View layoutTitle = findViewById( R.id.layout_title );
				layoutTitle.setBackgroundColor( settings
						.getBackgroundTitleColor() );
			}

			TextView txtTitle = (TextView) findViewById( R.id.txt_title );

			if ( settings.getTextColorTitle() != 0 ) {
				txtTitle.setTextColor( settings.getTextColorTitle() );
			}

			if ( settings.getTypeFaceTitle() != null ) {
				txtTitle.setTypeface( settings.getTypeFaceTitle() );
			}

			if ( settings.getBackgroundTitleSeparatorResource() != 0 ) {
				View separator = findViewById( R.id.separator_title );
				separator.setBackgroundResource( settings
						.getBackgroundTitleSeparatorResource() );
			}
		} else {
			// With the title section switched off, its whole layout is hidden, so none of the
			// title styling is applied.
			findViewById( R.id.layout_title ).setVisibility( View.GONE );
		}

		if ( settings.getBackgroundActivityResource() != 0 ) {
			View layoutRoot = findViewById( R.id.layout_root_main );
			layoutRoot
					.setBackgroundResource( settings
							.getBackgroundActivityResource() );
		}

		lvItems = (ListView) findViewById( android.R.id.list );

		// The divider height is applied only when a divider drawable is configured.
		if ( settings.getDividerResource() != 0 ) {
			lvItems.setDivider( getResources().getDrawable(
					settings.getDividerResource() ) );
			lvItems.setDividerHeight( settings.getDividerHeight() );
		}

		lvItems.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick( AdapterView<?> av, View v, int pos, long id ) {
				// pos indexes items directly because the adapter is built over this same list, so
				// each visible row matches one element of items.
				ListViewItem item = items.get( pos );

				if ( item.isSection() ) {
					ContentEntry entry = (ContentEntry) item;

					// A click flips the section's collapsed flag first, then adds or removes its
					// child rows to match.
					if ( entry.isCollapsed() ) {
						entry.setCollapsed( false );
						expandEntry( entry.getId() );

					} else {
						entry.setCollapsed( true );
						collapseEntry( entry.getId() );
					}

				} else {
					ContentSubEntry subEntry = (ContentSubEntry) item;

					// Records whether the content ends up inside the app; it is passed to
					// onContentShowed and stays false in the default case.
					boolean showInsideApplication = false;

					switch ( subEntry.getTargetType() ) {

					// Contenido web
					case TutorialsAppConstants.TARGET_TYPE_URL:
						showInsideApplication = settings
								.isShowWebContentInsideApp();

						// For web links, the last argument is passed as the inverse of
						// showInsideApplication.
						TutorialsActions.showContent( TutorialsMainActivity.this,
								subEntry.getValue(), subEntry.getTargetType(),
								!showInsideApplication );
						break;

					// Enlace a Google Play
					case TutorialsAppConstants.TARGET_TYPE_PLAY_STORE:
						showInsideApplication = settings
								.isShowWebContentInsideApp();

						if ( showInsideApplication ) {
							TutorialsActions.showContent(
									TutorialsMainActivity.this,
									subEntry.getValue(), subEntry.getTargetType(),
									false );

						} else {
							String appPackage = subEntry.getValue().split(
									"id=" )[1];
							launchGooglePlayStore( appPackage );
						}

						break;

					case TutorialsAppConstants.TARGET_TYPE_HTML:
						// HTML content is always reported as shown inside the app.
						showInsideApplication = true;
						TutorialsActions.showContent( TutorialsMainActivity.this,
								subEntry.getValue(), subEntry.getTargetType(),
								false );
						break;

					// Any other target type is passed true and reported as not shown inside the
					// app.
					default:
						TutorialsActions.showContent( TutorialsMainActivity.this,
								subEntry.getValue(), subEntry.getTargetType(),
								true );
						break;
					}

					onContentShowed( subEntry, showInsideApplication );
				}
			}
		} );

		// The click listener only reads items when a row is tapped, so creating the list after
		// registering the listener is enough.
		items = new LinkedList<ListViewItem>();

		if ( settings.showAdBanner() ) {
			setupGMA();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

		// Si tenemos el contenido almacenado cargamos directamente la lista
		if ( cm.getContent() != null ) {
			loadList();

		} else {
			// Si no tenemos el contenido requerimos el acceso a internet
			if ( TutorialsManager.isConnectedToInternet( this ) ) {
				taskLoadContent = new ContentLoaderTask( this );

				taskLoadContent
						.setOnOperationPerformedListener( new BaseCustomLoaderTask.OnOperationPerformedListener<ContentModel>() {

							@Override
							public void onOperationPerformed( ContentModel result ) {

								try {
									// The file name comes from SAVE_FILE_NAME_FORMAT and the
									// current language, so each language has its own cache;
									// compensateError reads the same name. A write failure is only
									// logged, and the list is still shown.
									cm.saveData( new File( getFilesDir(), String
											.format( TutorialsAppConstants.SAVE_FILE_NAME_FORMAT,
													settings.getLanguage() ) ) );

								} catch ( IOException ioe ) {
									Log.e( TAG, ioe.toString() );
								}

								loadList();
							}

						} );

				taskLoadContent
						.setOnLoaderErrorListener( new BaseCustomLoaderTask.OnLoaderErrorListener() {

							@Override
							public void onLoaderError( String message ) {

								// The cached copy is tried first. The toast appears only when that
								// also fails, and by then compensateError has already called
								// finish.
								if ( !compensateError() ) {
									Toast.makeText( TutorialsMainActivity.this,
											message, Toast.LENGTH_SHORT ).show();
								}
							}

						} );

				// The task takes no real parameters, so it runs with a single null Void.
				taskLoadContent.execute( (Void) null );

			} else {
				// When offline, cancelling this dialog falls back to the cached file. If that load
				// also fails, the activity finishes.
				NoDataConnectionDialogFragment dialog = new NoDataConnectionDialogFragment();

				dialog.setOnCancelDialogListner( new OnCancelDialogListener() {

					@Override
					public void onCancelDialog() {
						compensateError();
					}
				} );

				dialog.show( getSupportFragmentManager(),
						NoDataConnectionDialogFragment.class.getName() );

			}

		}

	}

	/** Cargamos y visualizamos elementos en el objeto {@link ListView}. */
	private void loadList() {
		// Cleared first so that building the list again does not duplicate rows.
		items.clear();

		for ( ContentEntry ce : cm.getContent().getEntries() ) {

			items.add( ce );

			// A collapsed section contributes only its own header row.
			if ( !ce.isCollapsed() ) {
				items.addAll( ce.getEntries() );
			}

		}

		// A new adapter is made on each call. Its section listener toggles sections the same way a
		// row click does.
		adapter = new ContentAdapter( this, items );

		adapter.setOnSectionCategoryStatusChangedListener( new OnEntryStatusChangedListener() {

			@Override
			public void onSectionCategoryStatusChanged( EntryListViewItem section,
					boolean isCollapsed ) {
				// The flag is stored on the section before the rows change, so that later rebuilds
				// keep the same expanded or collapsed state.
				section.setCollapsed( isCollapsed );

				if ( isCollapsed ) {
					collapseEntry( section.getId() );

				} else {
					expandEntry( section.getId() );
				}
			}
		} );

		lvItems.setAdapter( adapter );
	}

	/**
	 * Rebuilds the list as loadList does, each expanded section followed by its children. The
	 * existing adapter is reused because it wraps the same items list.
	 */
	private void reloadList() {
		items.clear();

		for ( ContentEntry ce : cm.getContent().getEntries() ) {
			items.add( ce );

			if ( !ce.isCollapsed() ) {
				items.addAll( ce.getEntries() );
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void onContentShowed( ContentSubEntry subEntry,
			boolean isShowedIntoAppliction ) {

		if ( onContentSelected != null ) {
			onContentSelected.onContentSelected( subEntry,
					isShowedIntoAppliction );
		}
	}

	/**
	 * Scans the visible rows from the top and returns the first section with this id, or null when
	 * none is shown.
	 */
	private ContentEntry getEntryById( int id ) {

		int index = 0;
		// Only sections are compared, so a sub-entry sharing a section id is passed over.
		while ( index < items.size() && ( !items.get( index ).isSection() || items.get( index ).getId() != id ) ) {
			index++;
		}

		return index < items.size() ? (ContentEntry) items.get( index ) : null;
	}

	/**
	 * Uses the same scan as getEntryById but returns the row index. For example, with rows [S1, a,
	 * b, S2], id 2 gives 3, and an unknown id gives -1.
	 */
	private int getEntryPosById( int id ) {
		int index = 0;
		while ( index < items.size() && ( !items.get( index ).isSection() || items.get( index ).getId() != id ) ) {
			index++;
		}

		return index < items.size() ? index : -1;
	}

	private void collapseEntry( int idEntry ) {
		ContentEntry entry = getEntryById( idEntry );

		if ( entry != null ) {
			// removeAll drops every row equal to one of the section's children. The adapter is
			// notified even when no section matched.
			items.removeAll( entry.getEntries() );
		}
		adapter.notifyDataSetChanged();
	}

	private void expandEntry( int idEntry ) {
		ContentEntry entry = getEntryById( idEntry );

		if ( entry != null ) {
			List<ContentSubEntry> subEntries = entry.getEntries();
			// Children are pushed in order and popped in reverse, and each one is inserted right
			// after the section. For example, children A, B, C with the section at index 2 give C
			// at 3, then B at 3, then A at 3, which leaves A, B, C at indexes 3 to 5.
			Stack<ContentSubEntry> stSubEntries = new Stack<ContentSubEntry>();

			for ( ContentSubEntry se : subEntries ) {
				stSubEntries.add( se );
			}

			// The position is looked up after the stack is filled but before any insertion, so it
			// is still the section's own index.
			int entryPos = getEntryPosById( idEntry );

			while ( !stSubEntries.isEmpty() ) {
				items.add( entryPos + 1, stSubEntries.pop() );
			}

			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result;

		// The action bar's home button acts like the back button.
		if ( item.getItemId() == android.R.id.home ) {
			onBackPressed();
			result = true;

		} else {
			result = super.onOptionsItemSelected( item );
		}

		return result;
	}

	/** Configuramos Google Mobile Ads SDK. */
	private void setupGMA() {
		// The smart banner size lets the SDK choose a height that fits the screen width.
		adView = new AdView( this );
		adView.setAdSize( AdSize.SMART_BANNER );
		adView.setAdUnitId( settings.getAdUnitId() );
		
		// Kept hidden so that an empty slot takes no space until an ad actually loads.
		adView.setVisibility( View.GONE );
		adView.setAdListener( new AdListener() {
		  @Override
		  public void onAdLoaded() {
			  adView.setVisibility( View.VISIBLE );
		    super.onAdLoaded();
		  }
		} );

		// The banner is added to the fr_admob container in the layout before the ad request is
		// sent.
		FrameLayout layout = (FrameLayout) findViewById( R.id.fr_admob );
		layout.addView( adView );

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd( adRequest );
	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if ( adView != null ) {
			// The ad view is released before the activity itself is torn down.
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pause the AdView.
		if ( adView != null ) {
			// The ad is paused before super.onPause, and resumed only after super.onResume in
			// onResume.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume the AdView.
		if ( adView != null ) {
			adView.resume();
		}

		//Si los datos de contenidos fueron cargados mediante la copia local
		//intentamos obtener los ultimos datos accesibles
		if ( cm.isDataInvalid() ) {
			// A fresh task is made here because an AsyncTask-style task can be executed only once.
			taskLoadContent = new ContentLoaderTask( this );

			taskLoadContent
					.setOnOperationPerformedListener( new BaseCustomLoaderTask.OnOperationPerformedListener<ContentModel>() {

						@Override
						public void onOperationPerformed( ContentModel result ) {

							try {
								cm.saveData( new File( getFilesDir(), String
										.format( TutorialsAppConstants.SAVE_FILE_NAME_FORMAT,
												settings.getLanguage() ) ) );

							} catch ( IOException ioe ) {
								Log.e( TAG, ioe.toString() );
							}

							// reloadList reuses the adapter built by loadList, so this path needs
							// loadList to have run already.
							reloadList();
						}

					} );

			taskLoadContent
					.setOnLoaderErrorListener( new BaseCustomLoaderTask.OnLoaderErrorListener() {

						@Override
						public void onLoaderError( String message ) {
							// Unlike the first load, a failure here only shows a toast, because a
							// list is already on screen.
							Toast.makeText( TutorialsMainActivity.this, message,
									Toast.LENGTH_SHORT ).show();
						}

					} );

			taskLoadContent.execute( (Void) null );

		}

	}

	/**
	 * Loads the cached file for the current language and builds the list from it. On any exception
	 * it logs the error, finishes the activity and returns false.
	 */
	private boolean compensateError() {
		boolean isLoadedData = true;

		try {
			cm.loadCachedData( new File( getFilesDir(), String.format(
					TutorialsAppConstants.SAVE_FILE_NAME_FORMAT, settings.getLanguage() ) ) );
			loadList();
			isLoadedData = true;

		} catch ( Exception e ) {
			isLoadedData = false;
			Log.e( TAG, e.toString() );
			finish();
		}

		return isLoadedData;
	}

	/**
	 * Llamada al activity de Google Play.
	 * 
	 * @param packageName
	 *            nombre del paquete de la aplicacion.
	 */
	public void launchGooglePlayStore( String packageName ) {
		// Opens the Play Store app, or the web store page when no app handles market: links.
		TutorialsActions.launchGooglePlayStore( this, packageName );
	}

}
