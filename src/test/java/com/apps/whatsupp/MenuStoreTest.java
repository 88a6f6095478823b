package com.apps.whatsupp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.apps.whatsupp.preferences.HandleSharePref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuStoreTest {

    private static JSONObject feed(String secondMenuAttributes) throws Exception {
        return new JSONObject("{\"menus\":[{\"id\":\"1\",\"name\":\"Guide\",\"atributos\":[{\"id\":\"11\",\"tipo\":\"VIDEO\"}]},"
                + "{\"id\":\"2\",\"name\":\"More\",\"atributos\":[" + secondMenuAttributes + "]}]}");
    }

    @Test
    public void savedMenusReadBackWithTheirAttributesMerged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HandleSharePref.saveJson(app, feed("{\"id\":\"21\",\"tipo\":\"RSS\"}"));
        HandleSharePref.saveJson(app, feed("{\"id\":\"21\",\"tipo\":\"WEBVIEW\"},{\"id\":\"22\",\"tipo\":\"IMAGEN\"}"));

        assertEquals("[\"1\",\"2\"]", HandleSharePref.getMenuIdsArray(app).toString());
        assertEquals("Guide", HandleSharePref.getMenuData(app, "1").getString("name"));
        assertEquals("More", HandleSharePref.getMenuData(app, "2").getString("name"));
        assertEquals("[\"11\"]", HandleSharePref.getMenuAttrIDsArray(app, "1").toString());
        assertEquals("[\"21\",\"22\"]", HandleSharePref.getMenuAttrIDsArray(app, "2").toString());
        assertEquals("WEBVIEW", HandleSharePref.getAttrData(app, "21").getString("tipo"));
        assertEquals("IMAGEN", HandleSharePref.getAttrData(app, "22").getString("tipo"));
    }
}
