package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int count=0;

    public WelcomePrefs(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app. The editor is made once and saves nothing until
        // apply or commit is called.
        prefs = context.getSharedPreferences("dallerix-welcome", Context.MODE_PRIVATE);
        editor=prefs.edit();
    }
}
