package ru.vs.vslib.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class WebLink {

    public static void goToLink(Context context, String a_url) {
        goToLink(context, Uri.parse(a_url));
    }

    public static void goToLink(Context context, Uri a_uri) {

        Intent intent = new Intent(Intent.ACTION_VIEW, a_uri);
        context.startActivity(intent);

    }

    public static Spanned fromHtml(String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }
}
