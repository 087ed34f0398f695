/*
 * Supplies the rows of a font picker. Each row shows a font's name drawn in that font's own
 * typeface, with a checkbox ticked on the row whose index matches the saved font position. Tapping
 * a row does four things in order. It writes the trimmed font path into FontActivity.font_path and
 * saves it as the font style preference. It then saves the row index, redraws every row and
 * finishes the open FontActivity before starting a new one. ViewHolder tags on recycled rows avoid
 * repeated view lookups.
 */
package com.garnoro.extralarge.keyboard.sg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.activity.FontActivity;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.classes.TypeFaceClass;

import java.util.ArrayList;

public class TypeFaceAdapter extends BaseAdapter {

    private Context context;
    int selected_font_position;

    Typeface type_face, font_type;

    public LayoutInflater mInflater;

    ArrayList<TypeFaceClass> array_thumb = new ArrayList<TypeFaceClass>();
    TypeFaceClass thumb_data;

    public static String font_path;


    public TypeFaceAdapter(Context context, int resource, ArrayList<TypeFaceClass> arrayList) {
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
    public TypeFaceClass getItem(int position) {
        return array_thumb.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        RelativeLayout rel_main_layout;
        TextView txt_name;
        CheckBox chk_select;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.adapter_font, null);

            holder.rel_main_layout = convertView.findViewById(R.id.fontstyle_row_main_layout);
            holder.txt_name = convertView.findViewById(R.id.fontstyle_row_txt_fontname);
            holder.chk_select = convertView.findViewById(R.id.fontstyle_row_chk_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // thumb_data is shared and overwritten by each bind, so the click handler reads
        // array_thumb at the captured position rather than using this field.
        thumb_data = getItem(position);

        // font_name must be non-null or trim throws; the default empty name gives a row with no
        // text.
        String font_name = thumb_data.font_name.trim();

        font_type = thumb_data.typeface;

        holder.txt_name.setTypeface(font_type);
        holder.txt_name.setText(font_name);

        // When nothing is saved this returns 3, so the fourth row starts ticked.
        selected_font_position = PrefManager.getPrefFontPosition();

        // Both branches are needed because a recycled row may still carry the checked state of the
        // position it showed before.
        if (selected_font_position == position) {
            holder.chk_select.setChecked(true);
        } else {
            holder.chk_select.setChecked(false);
        }

        // A new listener is set on every bind and replaces the old one, so a recycled row always
        // acts on its current position and holder, which are captured as final.
        holder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Selected Position :", String.valueOf(position));

                FontActivity.font_path = array_thumb.get(position).font_path.trim();

                // Only this row is ticked at once; notifyDataSetChanged then rebinds every row,
                // and the other rows clear their checkboxes by comparing against the newly saved
                // position.
                holder.chk_select.setChecked(true);
                // Both preferences are saved before notifyDataSetChanged so that the rebind reads
                // the new position.
                PrefManager.setPrefFontStyle(FontActivity.font_path.trim());
                PrefManager.setPrefFontPosition(position);
                notifyDataSetChanged();
                CloseScreen();
            }
        });

        return convertView;
    }

    /**
     * Any running FontActivity is finished before a new one is started from this adapter's
     * context, so the list is rebuilt from the updated preferences.
     */
    protected void CloseScreen() {
        if (FontActivity.fontActivity != null) {
            FontActivity.fontActivity.finish();
        }
        Intent intent = new Intent(context, FontActivity.class);
        context.startActivity(intent);
    }
}
