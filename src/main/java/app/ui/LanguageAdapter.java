/*
 * Shows a list of language labels in a RecyclerView, one card per label, and turns a tap on a
 * label into an app-wide language change. onCreateViewHolder inflates each card, and
 * onBindViewHolder puts the label in its text view and attaches a click listener. The listener
 * maps the label to a language code and passes it to applyLanguage. applyLanguage saves the code
 * in shared preferences, swaps the locale in the context's resources and starts the Splash
 * activity. Labels must match the strings in the click chain exactly, because the matching uses
 * equals.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dallerix.animalsoundsforkids.MyApplication;
import com.dallerix.animalsoundsforkids.R;
import com.dallerix.animalsoundsforkids.Splash;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
    /**
     * Display labels in list order, where RecyclerView position i shows languages.get(i). The
     * reference is stored, not copied, so later changes made by the caller show up at the next
     * bind or click.
     */
    private List<String> languages;
    /**
     * Used for the toast, the preferences, the resources and starting the activity. It need not be
     * an Activity, because the start in applyLanguage adds FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;


    /**
     * Looks up the card's views once per inflated card, so binding does not search the view tree
     * again for each row.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, siteView;
        NetworkImageView thumbView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            siteView = itemView.findViewById(R.id.site);
            thumbView = itemView.findViewById(R.id.animalthumb);
        }
    }

    public LanguageAdapter(Context context, List<String> languages) {
        this.languages = languages;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // The list must not be null. An empty list shows no cards.
        return languages.size();
    }
    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        TextView nameView = holder.nameView;
        if(imageLoader == null)
            imageLoader = MyApplication.getInstance().getImageLoader();
        Log.i("Morgan", languages.get(position));
        nameView.setText(languages.get(position));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast runs before any matching, so it appears for every tap. If no branch
                // below matches the label, the toast is the only effect and the saved language and
                // locale stay unchanged.
                Toast.makeText(context, ""+languages.get(position), Toast.LENGTH_SHORT).show();
                // Each branch compares the full display string, native script included, and passes
                // a short language code. For example, tapping "Italian - Italiano" gives "it",
                // which applyLanguage stores and turns into new Locale("it").
                if(languages.get(position).equals("English")){
                    applyLanguage("en");
                }else if(languages.get(position).equals("Afrikaans")) {
                    applyLanguage("af");
                }else if(languages.get(position).equals("Amharic - አማርኛ")) {
                    applyLanguage("am");
                }else if(languages.get(position).equals("Arabic - عربى")) {
                    applyLanguage("ar");
                }else if(languages.get(position).equals("Bangla - বাংলা")) {
                    applyLanguage("bn");
                }else if(languages.get(position).equals("Azerbaijani - Azerbaycan")) {
                    applyLanguage("az");
                }else if(languages.get(position).equals("Belarusian - Беларус")) {
                    applyLanguage("be");
                }else if(languages.get(position).equals("Bulgarian - български")) {
                    applyLanguage("bg");
                }else if(languages.get(position).equals("Catalan - Català")) {
                    applyLanguage("ca");
                }else if(languages.get(position).equals("Chinese - 中文")) {
                    applyLanguage("zh");
                }else if(languages.get(position).equals("Croatian - Hrvatski")) {
                    applyLanguage("hr");
                }else if(languages.get(position).equals("Czech - čeština")) {
                    applyLanguage("cs");
                }else if(languages.get(position).equals("Danish - Dansk")) {
                    applyLanguage("da");
                }else if(languages.get(position).equals("Dutch - Nederlands")) {
                    applyLanguage("nl");
                }else if(languages.get(position).equals("Estonian - Eesti keel")) {
                    applyLanguage("et");
                }else if(languages.get(position).equals("Finnish - Suomalainen")) {
                    applyLanguage("fi");
                }else if(languages.get(position).equals("Filipino")) {
                    applyLanguage("fil");
                }else if(languages.get(position).equals("French - français")) {
                    applyLanguage("fr");
                }else if(languages.get(position).equals("German - Deutsche")) {
                    applyLanguage("de");
                }else if(languages.get(position).equals("Greek - Ελληνικά")) {
                    applyLanguage("el");
                }else if(languages.get(position).equals("Gujarati - ગુજરાત")) {
                    applyLanguage("gu");
                }else if(languages.get(position).equals("Hindi - हिंदी")) {
                    applyLanguage("hi");
                }else if(languages.get(position).equals("Hungarian - Magyar")) {
                    applyLanguage("hu");
                }else if(languages.get(position).equals("Hebrew - עברית")) {
                    applyLanguage("iw");
                }else if(languages.get(position).equals("Indonesian - Bahasa Indonesia")) {
                    applyLanguage("in");
                }else if(languages.get(position).equals("Italian - Italiano")) {
                    applyLanguage("it");
                }else if(languages.get(position).equals("Japanese - 日本人")) {
                    applyLanguage("ja");
                }else if(languages.get(position).equals("Kannada - ಲಿಪ್ಯಂತರಣ")) {
                    applyLanguage("kn");
                }else if(languages.get(position).equals("Korean - 한국어")) {
                    applyLanguage("ko");
                }else if(languages.get(position).equals("Latvian - Latviešu")) {
                    applyLanguage("lv");
                }else if(languages.get(position).equals("Malay - Melayu")) {
                    applyLanguage("ms");
                }else if(languages.get(position).equals("Malayalam - മലയാളം")) {
                    applyLanguage("ml");
                }else if(languages.get(position).equals("Marathi - मराठी")) {
                    applyLanguage("mr");
                }else if(languages.get(position).equals("Burmese - မြန်မာ")) {
                    applyLanguage("my");
                }else if(languages.get(position).equals("Norwegian - norsk")) {
                    applyLanguage("no");
                }else if(languages.get(position).equals("Punjabi - ਪੰਜਾਬੀ")) {
                    applyLanguage("pa");
                }else if(languages.get(position).equals("Persian - فارسی")) {
                    applyLanguage("fa");
                }else if(languages.get(position).equals("Polish - Polskie")) {
                    applyLanguage("pl");
                }else if(languages.get(position).equals("Portuguese - Português")) {
                    applyLanguage("pt");
                }else if(languages.get(position).equals("Romanian - Română")) {
                    applyLanguage("ro");
                }else if(languages.get(position).equals("Russian - русский")) {
                    applyLanguage("ru");
                }else if(languages.get(position).equals("Serbian - Српски")) {
                    applyLanguage("sr");
                }else if(languages.get(position).equals("Slovenian - Slovenščina")) {
                    applyLanguage("sl");
                }else if(languages.get(position).equals("Slovak - Slovenský")) {
                    applyLanguage("sk");
                }else if(languages.get(position).equals("Spanish - Español")) {
                    applyLanguage("es");
                }else if(languages.get(position).equals("Swedish - svenska")) {
                    applyLanguage("sv");
                }else if(languages.get(position).equals("Swahili - Kiswahili")) {
                    applyLanguage("sw");
                }else if(languages.get(position).equals("Tamil - தமிழ்")) {
                    applyLanguage("ta");
                }else if(languages.get(position).equals("Telugu - తెలుగు")) {
                    applyLanguage("te");
                }else if(languages.get(position).equals("Thai - ไทย")) {
                    applyLanguage("th");
                }else if(languages.get(position).equals("Turkish - Türk")) {
                    applyLanguage("tr");
                }else if(languages.get(position).equals("Ukrainian - Українська")) {
                    applyLanguage("uk");
                }else if(languages.get(position).equals("Vietnamese - Tiếng Việt")) {
                    applyLanguage("vi");
                }else if(languages.get(position).equals("Zulu")) {
                    applyLanguage("zu");
                }else if(languages.get(position).equals("Nepali - नेपाली")) {
                    applyLanguage("ne");
                }else if(languages.get(position).equals("Turkmen - Türkmen")) {
                    applyLanguage("tk");
                }else if(languages.get(position).equals("Uzbek - O'zbek")) {
                    applyLanguage("uz");
                }
            }
        });
    }
    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the card gets RecyclerView layout params, but attachToRoot is
        // false because RecyclerView adds the view itself. Attaching here would leave the view
        // with a parent already.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lang_cardslayout, viewGroup, false);
        return new LanguageViewHolder(view);
    }
    /**
     * Persists the choice, changes the live resources, then restarts at the Splash activity, in
     * that order. The code is saved under selectedlang in the languageSettingPrefName file so the
     * choice outlives this process. apply writes to disk in the background but updates the
     * in-memory preferences at once, so the restarted screen can already read the new value.
     */
    public void applyLanguage(String lang){
        SharedPreferences langPrefs = context.getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = langPrefs.edit();
        editor.putString("selectedlang", lang);
        editor.apply();


        // A locale built from just a language code, such as "de", has no country part.
        Locale locale = new Locale(lang);
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration= resources.getConfiguration();
        // Putting the locale on the current Configuration and passing it to updateConfiguration
        // changes what these Resources return from now on. Views already on screen keep their old
        // text until they are recreated, so a fresh activity is started next.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);
        Intent splash=new Intent(context, Splash.class);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(splash);

    }
}
