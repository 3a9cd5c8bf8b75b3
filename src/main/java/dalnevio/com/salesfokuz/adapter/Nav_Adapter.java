/*
 * Feeds a navigation drawer list in which row 0 is a profile header and every later row is a menu
 * entry built from parallel title and icon arrays. RecyclerView asks getItemViewType for each
 * position, onCreateViewHolder inflates the matching layout, and the ViewHolder records which kind
 * it holds in Holderid. onBindViewHolder then uses that flag to fill either a menu row or the
 * header. The header reads stored user data through Datavalues; it shows a decoded Base64 photo
 * when one is stored and otherwise a letter avatar drawn by propic.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.TextDrawable;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Nav_Adapter extends RecyclerView.Adapter<Nav_Adapter.ViewHolder> {

    /**
     * Titles and icons are read in step by the same index, so both arrays need at least as many
     * entries as there are menu rows.
     */
    private String mNavTitles[];
    private int mIcons[];

    /**
     * Shown as-is in the header; the avatar letter comes from Datavalues, not from this name.
     */
    private String name;
    private String email;
    private int profile;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    Context context;

    /**
     * Replaced with a fresh instance each time the header is bound.
     */
    Datavalues dv;

    public Nav_Adapter(String Titles[], int Icons[], String Name, String Email, int Profile, Context cont) {
        mNavTitles = Titles;
        mIcons = Icons;
        name = Name;
        email = Email;
        profile = Profile;
        context = cont;
    }

    /**
     * The layout is picked from viewType, and the holder is given the same type so it looks up the
     * matching child views; a type other than header or item returns null.
     */
    @Override
    public Nav_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Nav_Adapter.ViewHolder vhItem = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_nav, parent, false);
            vhItem = new ViewHolder(v, viewType, context);
            return vhItem;
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            vhItem = new ViewHolder(v, viewType, context);
            return vhItem;
        }
        return null;
    }

    /**
     * Rows are told apart by the holder's Holderid rather than by position, so this relies on
     * ViewHolder setting 1 only for item layouts.
     */
    @Override
    public void onBindViewHolder(Nav_Adapter.ViewHolder holder, int position) {
        if (holder.Holderid == 1) {
            // Position is shifted by one because row 0 is the header; with titles
            // {"Home","Leads"}, position 2 reads index 1, "Leads".
            holder.textView.setText(mNavTitles[position - 1]);
            holder.imageView.setImageResource(mIcons[position - 1]);
        } else {
            dv = new Datavalues(context);

            // An empty path draws the letter avatar, but the photo-string check below still runs,
            // so a stored photo then replaces that avatar.
            if (dv.getpath().isEmpty()) {
                LogUtils.d("1");
                propic(dv.getname(), holder);
            }

            // "no_value" is the stored marker for no photo, and in that case the letter avatar is
            // shown.
            if (dv.getphotostring().equals("no_value")) {
                LogUtils.d("2");
                propic(dv.getname(), holder);
            } else {
                LogUtils.d("3");
                // BitmapFactory returns null when the bytes are not a decodable image, and that
                // null is what the view then receives.
                byte[] decodedString = Base64.decode(dv.getphotostring(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.profile.setImageBitmap(bitmap);
            }

            holder.Name.setText(name);
            holder.email.setText(email);
        }
    }


    /**
     * Draws a rounded-rectangle tile with radius 10 showing the upper-case first letter of the
     * name, using a colour chosen per letter; many letters share red. The name must be non-empty
     * because charAt(0) is read directly.
     */
    public void propic(String profile_name, ViewHolder holder) {


        TextDrawable drawable = null;

        switch (profile_name.charAt(0)) {

            case 'a':
            case 'A': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("A", Color.BLUE, 10);
                holder.profile.setImageDrawable(drawable);
                // Only the A tile turns on the view's drawing cache.
                holder.profile.setDrawingCacheEnabled(true);
            }
            break;
            case 'b':
            case 'B': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("B", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'c':
            case 'C': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("C", Color.YELLOW, 10);
                holder.profile.setImageDrawable(drawable);

            }
            break;
            case 'd':
            case 'D': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("D", Color.BLACK, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'e':
            case 'E': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("E", Color.CYAN, 10);
                holder.profile.setImageDrawable(drawable);

            }
            break;
            case 'f':
            case 'F': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("F", Color.DKGRAY, 10);
                holder.profile.setImageDrawable(drawable);

            }
            break;
            case 'g':
            case 'G': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("G", Color.GREEN, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'h':
            case 'H': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("H", Color.GREEN, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'i':
            case 'I': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("I", Color.LTGRAY, 10);
                holder.profile.setImageDrawable(drawable);

            }
            break;
            case 'j':
            case 'J': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("J", Color.MAGENTA, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'k':
            case 'K': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("K", Color.MAGENTA, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'l':
            case 'L': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("L", Color.YELLOW, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'm':
            case 'M': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("M", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'n':
            case 'N': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("N", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'o':
            case 'O': {

                drawable = TextDrawable.builder()
                        .buildRoundRect("O", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }

            break;
            case 'p':
            case 'P': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("P", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }

            break;
            case 'q':
            case 'Q': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("Q", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }

            break;
            case 'r':
            case 'R': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("R", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 's':
            case 'S': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("S", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 't':
            case 'T': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("T", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'u':
            case 'U': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("U", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'v':
            case 'V': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("V", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;
            case 'w':
            case 'W': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("W", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }

            break;
            case 'x':
            case 'X': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("X", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }

            break;
            case 'y':
            case 'Y': {
                drawable = TextDrawable.builder()
                        .buildRoundRect("Y", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }

            break;
            case 'z':
            case 'Z': {
                LogUtils.d("Loaded");
                drawable = TextDrawable.builder()
                        .buildRoundRect("Z", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);
            }
            break;

            // Any first character outside a–z and A–Z, such as a digit, gets a red tile showing
            // the text "NoName".
            default: {
                drawable = TextDrawable.builder()
                        .buildRoundRect("NoName", Color.RED, 10);
                holder.profile.setImageDrawable(drawable);

            }
            break;


        }

    }

    /**
     * One extra row for the header; three titles give four rows.
     */
    @Override
    public int getItemCount() {
        return mNavTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Only position 0 is the header; every other position is a menu item.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the views for either row kind: textView and imageView for menu rows, and Name, email
     * and profile for the header. The fields that belong to the other kind stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int Holderid;

        TextView textView;
        ImageView imageView;
        CircularImageView profile;
        TextView Name;
        TextView email;
        Context contxt;


        public ViewHolder(View itemView, int ViewType, Context context) {

            super(itemView);
            contxt = context;
            // Every row is made clickable with this holder as its listener, but onClick does
            // nothing.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            if (ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                // onBindViewHolder reads this flag to decide how to bind: 1 means menu row, 0
                // means header.
                Holderid = 1;
            } else {
                Name = (TextView) itemView.findViewById(R.id.name);
                email = (TextView) itemView.findViewById(R.id.email);
                profile = (CircularImageView) itemView.findViewById(R.id.circleView);

                Holderid = 0;
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
}
