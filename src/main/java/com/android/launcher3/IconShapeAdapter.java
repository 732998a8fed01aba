package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Rows of the icon shape override dialog: one per offered shape, in the order of
 * icon_shape_override_paths_values/_names, each with a preview of the shape and a radio that is
 * checked for the stored shape. An empty path stands for the system shape.
 */
public class IconShapeAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final String[] paths;
    public final String[] names;
    public final String selectedPath;

    public IconShapeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        paths = context.getResources().getStringArray(R.array.icon_shape_override_paths_values);
        names = context.getResources().getStringArray(R.array.icon_shape_override_paths_names);
        selectedPath = App.getLauncherPreferences().getOverrideIconShape();
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calendar_chooser, parent, false);
        }
        String path = TextUtils.isEmpty(paths[position])
                ? App.getLauncherPreferences().getSystemIconShape() : paths[position];
        // Shape paths are drawn in a 100 x 100 box; with that as its size the ImageView scales it
        // to fit (a drawable without a size is drawn as nothing).
        ShapeDrawable shape = new ShapeDrawable(
                new PathShape(PathParser.createPathFromPathData(path), 100f, 100f));
        shape.setIntrinsicWidth(100);
        shape.setIntrinsicHeight(100);
        shape.getPaint().setColor(
                ContextCompat.getColor(convertView.getContext(), R.color.settings_icon_color));

        TextView text = convertView.findViewById(R.id.title);
        text.setText(names[position]);
        ImageView image = convertView.findViewById(R.id.icon);
        image.setImageDrawable(shape);
        RadioButton radio = convertView.findViewById(R.id.radio);
        radio.setChecked(paths[position].equals(selectedPath));
        return convertView;
    }
}
