/*
 * Supplies one cell per song for a grid, each showing only the song's title. A recycled cell keeps
 * its view and only gets new text; otherwise a new cell is inflated from the layout given at
 * construction.
 */
package app.kids.songs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.kids.songs.dialog.SongItem;

import java.util.ArrayList;

/**
 * Grid cells of the song list; each cell (a TextView layout) shows the song's title.
 */
public class SongAdapter extends ArrayAdapter<SongItem> {
    /**
     * The root view of this layout must be a TextView, because getView casts both recycled and
     * freshly inflated cells to TextView.
     */
    public int layout;

    public SongAdapter(Context context, int layout, ArrayList<SongItem> songs) {
        super(context, layout, songs);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            // Inflating with attachToRoot false lets the grid add the cell itself.
            cell = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        cell.setText(getItem(position).title);
        return cell;
    }
}
