package k.tutorials.lib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import k.tutorials.lib.model.TutorialsSettings;
import k.tutorials.lib.utils.TutorialsAppConstants;

/**
 * Clase que se encarga de gestionar el contenido de los elementos que se
 * visualizan cuando se selecciona cierta entrada.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TutorialsContentViewActivity extends SherlockFragmentActivity {

	/**
	 * Tipo de valor MimeType para la carga del contenido en el contenedor
	 * WebView.
	 */
	private final String mimeType = "text/html";

	/** Codificacion utilizada. */
	private final String encoding = "UTF-8";

	/** Objeto para la gestion del contenedor web. */
	private WebView wvContent;

	/** Objeto para gestionar las acciones sobre WebView. */
	private WebViewClient wvClient;

	/** Objeto para gestionar las acciones a modo de WebApp sobre WebView. */
	private WebChromeClient wcClient;

	/**
	 * Objeto para la configuración del comportamiento del contenedor WebView.
	 */
	private WebSettings webSettings;

	/** Objeto para el control de la publicidad (Google Mobile Ads API). */
	private AdView adView;

	/** Cadena con el contenido del que se va a visualizar. */
	private String value;

	/** Tipo de contenido que se visualiza. */
	private int type;

	/** Objeto con la configuracion principal para la libreria Tutorials. */
	private TutorialsSettings settings;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		settings = TutorialsSettings.getInstance();
		settings.changeApplicationLanguage( this );

		// Must be requested before setContentView, otherwise the window feature request throws.
		requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		setContentView( R.layout.ktl_activity_content_view );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

		// getExtras() is assumed non-null; starting this activity without extras fails here with a
		// null pointer.
		String title = getIntent().getExtras().getString( TutorialsAppConstants.PARAM_TITLE );

		if ( title != null ) {
			setTitle( title );
		}

		wvContent = (WebView) findViewById( R.id.wv_content );
		webSettings = wvContent.getSettings();

		value = getIntent().getExtras().getString( TutorialsAppConstants.PARAM_HTML_CONTENT );

		// Type 3 is the fallback, so a missing type makes the value load as inline HTML.
		type = getIntent().getExtras().getInt( TutorialsAppConstants.PARAM_CONTENT_TYPE, TutorialsAppConstants.TARGET_TYPE_HTML );

		wvClient = new WebViewClient() {
			@Override
			public void onPageFinished( WebView view, String url ) {
				setSupportProgressBarIndeterminateVisibility( false );
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				setSupportProgressBarIndeterminateVisibility( true );
			}
		};

		wcClient = new WebChromeClient() {
			@Override
			public void onProgressChanged( WebView view, int newProgress ) {
			}
		};

		// The banner is optional; when it is off, adView stays null and the lifecycle methods skip
		// it.
		if ( settings.showAdBanner() ) {
			setupGMA();
		}
		loadData( type, value );
	}

	private void loadData( int type, String value ) {
		// Clients are attached before loading so the first page start and finish already toggle
		// the progress indicator.
		wvContent.setWebChromeClient( wcClient );
		wvContent.setWebViewClient( wvClient );
		// JavaScript is enabled for every content type, both for pages loaded by URL and for HTML
		// passed inline.
		webSettings.setJavaScriptEnabled( true );

		// Contenido web y de Google Play se carga por URL, el resto como HTML
		switch ( type ) {
		case TutorialsAppConstants.TARGET_TYPE_URL:
		case TutorialsAppConstants.TARGET_TYPE_PLAY_STORE:
			// Types 1 and 4 carry a URL in the value, so the page is fetched and the progress
			// callbacks below fire.
			wvContent.loadUrl( value );
			break;

		default:
			// Any type other than 1 or 4, including the default of 3 when the extra is missing, is
			// treated as raw HTML text rather than a URL.
			wvContent.loadData( value, mimeType, encoding );
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result;

		if ( item.getItemId() == android.R.id.home ) {
			onBackPressed();
			result = true;

		} else {
			result = super.onOptionsItemSelected( item );
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		wvContent.onResume();

		// adView is null when the banner was never set up.
		if ( adView != null ) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvContent.onPause();

		if ( adView != null ) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if ( adView != null ) {
			adView.destroy();
		}
		wvContent.destroy();
		super.onDestroy();
	}

	/** Configuramos Google Mobile Ads SDK. */
	private void setupGMA() {
		adView = new AdView( this );
		adView.setAdSize( AdSize.SMART_BANNER );
		adView.setAdUnitId( settings.getAdUnitId() );

		// Hidden until an ad actually arrives, so an empty slot takes no space when loading fails.
		adView.setVisibility( View.GONE );
		adView.setAdListener( new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility( View.VISIBLE );
				super.onAdLoaded();
			}
		} );

		FrameLayout layout = (FrameLayout) findViewById( R.id.fr_admob );
		layout.addView( adView );

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd( adRequest );
	}
}
