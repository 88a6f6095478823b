package k.tutorials.lib.utils;

public class TutorialsAppConstants {
    /**
     * Every field here is a compile time constant, so changing one requires rebuilding the code
     * that uses it.
     */
    public static final boolean LOG = true;

    /**
     * Valor por defecto para idioma
     */
    public static final String DEFAULT_LANGUAGE = "en";

    /**
     * Nombre de archivo de idiomas
     */
    public static final String FILE_LANGUAGES = "languages.bak";

    /**
     * Formato de nombre de archivo para guardar los datos
     */
    public static final String SAVE_FILE_NAME_FORMAT = "data_%1$s.bak";

    /*
     * PARAMETROS USADOS EN LA LECTURA DE LAS SECCIONES
     */
    public final static String PARAM_CONTENT_TYPE = "content_type";
    /**
     * These keys and the content type values below are matched as exact, case sensitive strings.
     */
    public final static String PARAM_UPDATED_AT = "updated_at";
    public final static String PARAM_HTML_CONTENT = "html_content";
    public final static String PARAM_TITLE = "title";
    public final static String PARAM_LAST_LANGUAGE = "last_language";

    /*
     * VALORES POSIBLES AL ANALIZAR EL TIPO DE CONTENIDO QUE SE PRETENDE
     * RENDERIZAR
     */
    public static final String CONTENT_TYPE_CONTENT = "CONTENIDO";
    /**
     * The content type values are Spanish words, unlike the English parameter keys above.
     */
    public static final String CONTENT_TYPE_VIDEO = "VIDEO";
    public static final String CONTENT_TYPE_IMAGE = "IMAGEN";
    public static final String CONTENT_TYPE_RSS = "RSS";
    public static final String CONTENT_TYPE_REDIRECT = "REDIRECCIONAR";
    public static final String CONTENT_TYPE_WEBVIEW = "WEBVIEW";

    /*
     * VALORES POSIBLES DEL TIPO DE TARGET
     */
    public static final int TARGET_TYPE_URL = 1;
    /**
     * Target types are plain int codes with no enum, so any other number is not rejected here.
     */
    public static final int TARGET_TYPE_VIDEO = 2;
    public static final int TARGET_TYPE_HTML = 3;
    public static final int TARGET_TYPE_PLAY_STORE = 4;
}
