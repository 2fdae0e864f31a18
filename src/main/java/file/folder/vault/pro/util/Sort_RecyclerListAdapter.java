/*
 * Backs a drag-to-reorder list of folder names and keeps the chosen order in two places. One is
 * the sortorder column of the folders table, set to each name's index; the other is a JSON array
 * stored under "jsonArray" in the folder-order preferences. The constructor writes the initial
 * order to the database, each bind rewrites the preference and hands the list to BrowserApp, and
 * each move swaps two entries and rewrites both stores. The list is the caller's ArrayList itself,
 * so swaps and removals change it too. Drags start when the row icon is touched, through the
 * OnStartDragListener.
 */
package file.folder.vault.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import file.folder.vault.pro.R;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.helper.ItemTouchHelperAdapter;
import file.folder.vault.pro.helper.ItemTouchHelperViewHolder;
import file.folder.vault.pro.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class Sort_RecyclerListAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    private final OnStartDragListener dragListener;
    private List<String> items = new ArrayList<>();
    Context context;

    public Sort_RecyclerListAdapter(Context context,OnStartDragListener dragListener, ArrayList<String> items) {
        this.dragListener=dragListener;
        this.items=items;
        this.context=context;
        for(int j=0;j<this.items.size();j++)
        {
            Log.e("Items",this.items.get(j));
        }
        // Each name's index becomes its sortorder. Rows are matched by folder name, so duplicate
        // names all receive the last index written. A database is opened and closed for every
        // name.
        for(int i=0;i<this.items.size();i++)
        {
            SQLiteDatabase db=Constants.openDatabase();
            ContentValues cv=new ContentValues();
            cv.put("sortorder",i);
            db.update(Constants.getFoldersTableName(),cv,Constants.folderNameColumn+" = ?",new String[]{this.items.get(i)});
            cv.clear();
            db.close();


        }
    }

    public  static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView titleView;
        public final ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            Utils.styleImageView(iconView);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row being dragged; onItemClear resets it to colour 0, which is
            // fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

   public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType)
   {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_folder_item, parent, false);
       return new ItemViewHolder(view);
   }

    public void bindItemViewHolder(final ItemViewHolder holder, int position) {

        holder.titleView.setText(items.get(position));
        SharedPreferences sharedPreferences=context.getSharedPreferences(context.getResources().getString(R.string.folder_order_prefs),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Each bind rewrites the whole saved order with commit, which writes synchronously.
        editor.putString("jsonArray",new JSONArray(items).toString()).commit();

        BrowserApp app= (BrowserApp) context.getApplicationContext();
        app.storefoldernames(items);

        holder.iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the icon starts a drag at once, and returning false leaves the event to
                // other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });

    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry only from the list and the adapter; no database write happens here.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: [A, B, C] with a move from 0 to 1 becomes [B, A, C], and sortorder is then
        // rewritten as B=0, A=1, C=2.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        for(int j=0;j<items.size();j++)
        {
            System.out.println("Items---"+items.get(j));
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.folder_order_prefs), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("jsonArray", new JSONArray(items).toString()).commit();


        for(int i=0;i<items.size();i++)
        {
            SQLiteDatabase db=Constants.openDatabase();
            ContentValues cv=new ContentValues();
            cv.put("sortorder",i);
            db.update(Constants.getFoldersTableName(),cv,Constants.folderNameColumn+" = ?",new String[]{items.get(i)});
            cv.clear();

            db.close();
        }


        // Returning true reports the move to the touch helper as accepted.
        return true;
    }
}
