/*
 * Feeds an AdapterView from an ArrayList of MenuList, one menu_list_row cell per entry showing its
 * icon resource and title; the list is held by reference.
 */
package bm.com.missionamvi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bm.com.missionamvi.R;
import bm.com.missionamvi.model.MenuList;

import java.util.ArrayList;

/**
 * The home grid: one menu_list_row cell per entry, its icon above its title.
 */
public class MenuAdapter extends BaseAdapter {

    Context context;
    private ArrayList<MenuList> itemList;

    public MenuAdapter(Context context, ArrayList<MenuList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public MenuList getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; no field of MenuList is used for it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only a null one is inflated; both child views are
        // still looked up on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_row, parent, false);
        }
        MenuList item = itemList.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getResource());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        return convertView;
    }
}
