/*
 * Supplies the rows of a theme picker. Each row shows one theme's key bitmap, and a marker appears
 * on the row whose index matches the saved theme position. getView inflates adapter_theme only
 * when no recycled view is passed in. It stores the looked-up child views in a ViewHolder kept as
 * the view's tag, and then rebinds the image and marker on every call. The selection is read from
 * PrefManager each time a row is bound, so a newly saved position shows once the adapter view
 * redraws.
 */
package com.garnoro.extralarge.keyboard.sg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.activity.ThemesActivity;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.classes.ThemesClass;

import java.util.ArrayList;

public class ThemesAdapter extends BaseAdapter {

    private Context context;

    public LayoutInflater mInflater;

    Typeface type_face;

    /**
     * Holds the saved theme index read during the latest getView call; it is overwritten on every
     * bind.
     */
    int selected_theme_position, theme_position;

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show after the adapter is told the data changed.
     */
    ArrayList<ThemesClass> array_thumb = new ArrayList<ThemesClass>();
    ThemesClass thumb_data;

    Bitmap bmp_key;


    /**
     * An exception from either step is printed and caught, so construction never throws; any field
     * set after the failing step keeps its default.
     */
    public ThemesAdapter(Context context, int resource, ArrayList<ThemesClass> arrayList) {
        try {
            this.context = context;
            this.array_thumb = arrayList;
            type_face = Typeface.createFromAsset(context.getAssets(), AppHelper.font_path);
            this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_thumb.size();
    }

    @Override
    public ThemesClass getItem(int position) {
        // position must lie between 0 and getCount() - 1, or ArrayList throws
        // IndexOutOfBoundsException.
        return array_thumb.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        RelativeLayout rel_main_layout;

        ImageView img_theme, img_selected, img_select;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the row root's layout attributes are not resolved against the
            // adapter view's layout parameters.
            convertView = this.mInflater.inflate(R.layout.adapter_theme, null);

            viewHolder.rel_main_layout = convertView.findViewById(R.id.themes_row_main_layout);
            viewHolder.img_theme = convertView.findViewById(R.id.themes_row_image);
            viewHolder.img_selected = convertView.findViewById(R.id.themes_row_img_selected);

            // The tag lets a recycled row reuse its holder in the else branch without repeating
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        thumb_data = getItem(position);

        bmp_key = thumb_data.key_bitmap;
        viewHolder.img_theme.setImageBitmap(bmp_key);

        // When nothing is saved this returns 17, so the eighteenth row carries the marker.
        selected_theme_position = PrefManager.getPrefThemePosition();

        if (selected_theme_position == position) {
            // bringToFront raises the marker above the theme image that shares its RelativeLayout.
            viewHolder.img_selected.bringToFront();
            viewHolder.img_selected.setVisibility(View.VISIBLE);
        } else {
            // Both branches are needed because a recycled row may still have its marker VISIBLE
            // from the position it showed before.
            viewHolder.img_selected.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Finishes the activity held in the static ThemesActivity reference, and does nothing when
     * that reference is null.
     */
    protected void CloseScreen() {
        if (ThemesActivity.themes_activity != null) {
            ThemesActivity.themes_activity.finish();
        }
    }
}
