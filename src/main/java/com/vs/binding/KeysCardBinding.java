/*
 * Holds typed references to the four views of a keys card: the card, its title, a details
 * container and a no-keys text. The views are looked up once from an inflated layout, so callers
 * need not repeat findViewById.
 */
package com.vs.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vs.xmppmessenger.R;

public class KeysCardBinding {
    public final CardView foreignKeysCard;
    public final TextView foreignKeysTitle;
    public final LinearLayout foreignKeysDetails;
    public final TextView noKeysToAccept;

    public KeysCardBinding(CardView foreignKeysCard, TextView foreignKeysTitle, LinearLayout foreignKeysDetails, TextView noKeysToAccept) {
        this.foreignKeysCard = foreignKeysCard;
        this.foreignKeysTitle = foreignKeysTitle;
        this.foreignKeysDetails = foreignKeysDetails;
        this.noKeysToAccept = noKeysToAccept;
    }

    /**
     * Looks up each view by id under root. An id that is not found under root leaves that field
     * null rather than failing.
     */
    public static KeysCardBinding create(View root) {
        CardView foreignKeysCard = root.findViewById(R.id.foreign_keys_card);
        TextView foreignKeysTitle = root.findViewById(R.id.foreign_keys_title);
        LinearLayout foreignKeysDetails = root.findViewById(R.id.foreign_keys_details);
        TextView noKeysToAccept = root.findViewById(R.id.no_keys_to_accept);

        return new KeysCardBinding(foreignKeysCard, foreignKeysTitle, foreignKeysDetails, noKeysToAccept);
    }
}
