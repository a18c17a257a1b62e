/*
 * Shows a static info screen with three text views, each holding HTML built at runtime and made
 * clickable. The backend callbacks here only log.
 */
package eu.pelnemex.conversations.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.vs.xmppmessenger.R;
import com.vs.xmppmessenger.XmppServers;

import ru.vs.vslib.web.WebLink;

public class InfoActivity extends XmppActivity {

    private static final String TAG = InfoActivity.class.getSimpleName();

    @Override
    protected void refreshUiReal() {
        Log.d(TAG, "refreshUiReal: ");
    }

    @Override
    protected void onBackendConnected() {
        Log.d(TAG, "onBackendConnected: ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        setContentView(R.layout.activity_info);

        TextView link1 =findViewById(R.id.link1);
        link1.setText(WebLink.fromHtml(
                        getString(R.string.link_default_server)
                + "<br>"
                +"<a href=\"https://"+ XmppServers.defaultServer +"\">https://"+ XmppServers.defaultServer +"</a>"
                + "<br>or<br>"
                +"<a href=\"https://"+ XmppServers.secondDefaultServer +"\">https://"+ XmppServers.secondDefaultServer +"</a>"
        ));
        // Without LinkMovementMethod the anchors are styled as links but taps do nothing, which is
        // why each setText below is followed by the same call.
        link1.setMovementMethod(LinkMovementMethod.getInstance());

        TextView link2 =findViewById(R.id.link2);
        link2.setText(WebLink.fromHtml(
                        getString(R.string.link_server_list)
                                +"<br>"
                                +"<a href=\"https://list.jabber.at\">https://list.jabber.at</a>"
        ));
        link2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView link3 =findViewById(R.id.link3);
        // The heading is wrapped in bold tags, and the href escapes the space as %20 while the
        // visible text shows it literally.
        link3.setText(WebLink.fromHtml(
                "<b>"
                        + getString(R.string.link_our_apps)
                        +"</b><br>"
                        +"<a href=\"https://play.google.com/store/apps/developer?id=Example%20Developer\">https://play.google.com/store/apps/developer?id=Example Developer</a>"
        ));
        link3.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
