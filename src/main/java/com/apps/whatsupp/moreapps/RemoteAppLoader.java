/*
 * Loads the list of apps in two steps. readJsonData fetches a fixed JSON file and turns the
 * atributos of its first menu into MoreAppsModel entries that hold only a name and a URL.
 * readPlayStoreData takes one such entry, fetches the page at its URL with Jsoup and fills in the
 * image URL, name and description. One lazily created instance is shared.
 */
package com.apps.whatsupp.moreapps;

import badabing.lib.model.MoreAppsModel;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

import k.tutorials.lib.json.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Read, parse and get access to JSON data-file
 */
public class RemoteAppLoader {

    public static final String URL_MORE_APPS = "https://files.example/appwall_1.json";
    private JSONParser jsonParser = new JSONParser();
    private static RemoteAppLoader instance;

    public static RemoteAppLoader getInstance() {
        if (instance == null) {
            instance = new RemoteAppLoader();
        }
        return instance;
    }

    private RemoteAppLoader() {
    }

    public LinkedList<MoreAppsModel> readJsonData() throws JSONException {
        // Expects {"menus":[{"atributos":[{"name":...,"valor":...}]}]}; a missing key or an empty
        // menus array throws JSONException.
        JSONArray jsonSubmenues = jsonParser.makeHttpRequest(URL_MORE_APPS)
                .getJSONArray("menus").getJSONObject(0).getJSONArray("atributos");
        LinkedList<MoreAppsModel> apps = new LinkedList<MoreAppsModel>();
        for (int j = 0; j < jsonSubmenues.length(); j++) {
            JSONObject jsonApp = jsonSubmenues.getJSONObject(j);
            String name = jsonApp.getString("name");
            String value = jsonApp.getString("valor");
            MoreAppsModel app = new MoreAppsModel();
            app.setAppName(name);
            app.setAppUrl(value);
            apps.add(app);
        }
        return apps;
    }

    public void readPlayStoreData(MoreAppsModel app) throws IOException {
        // Adds the device language as hl, so for an English locale the request ends in &hl=en; the
        // & requires the URL to already have a query string. The fetch times out after 30 seconds.
        Document doc = Jsoup.connect(app.getAppUrl() + "&hl=" + Locale.getDefault().getLanguage()).timeout(30 * 1000).get();
        // If any selector matches nothing, first() returns null and the next call throws
        // NullPointerException before the model is changed, since all three setters run only at
        // the end.
        String description = doc.select("div[class=id-app-orig-desc]").first().ownText();
        String urlImage = doc.select("div.cover-container img").first().attr("src");
        // Removes the trailing "-rw" only; "a-rw" becomes "a".
        if (urlImage.endsWith("-rw")) {
            urlImage = urlImage.substring(0, urlImage.length() - "-rw".length());
        }
        Element name = doc.select("div.document-title div").first();
        String appName = name.ownText();
        app.setAppImageUrl(urlImage);
        app.setAppName(appName);
        app.setAppDescription(description);
    }
}
