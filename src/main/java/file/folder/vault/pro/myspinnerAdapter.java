/*
 * Shows six icon-and-label choices in a list. Tapping the icon, the label or the row itself saves
 * the row index as "pos" in the "ICON" preferences and starts a background task. That task enables
 * exactly one of six launcher components for that index and disables the other five, with a
 * non-cancelable progress dialog on screen while it works. When the task finishes it dismisses the
 * progress dialog, shows a toast, closes the dialog passed to the constructor and asks
 * Setting_Fragment.activeFragment to refresh its icon image. Index 5 also tries to decrypt the
 * stored "mailid" value.
 */
package file.folder.vault.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

public class myspinnerAdapter extends BaseAdapter {
    Activity activity;
    Context context;
    AlertDialog dialog;
    /**
     * Parallel to labels: entry k of each array describes row k. getCount reads only this array,
     * so labels needs at least as many entries. The same index is saved to preferences and selects
     * the branch in doInBackground.
     */
    int[] iconIds = {R.drawable.ic_launcher, R.drawable.ic_launcher_calculator, R.drawable.ic_launcher_alarm, R.drawable.ic_launcher_clock, R.drawable.ic_launcher_browser, R.drawable.ic_launcher_music};
    String[] labels = {"FolderVault", "Calculator", "Alarm", "Clock", "Browser", "Music"};

    /**
     * Kept as the row view's tag so that a recycled row reuses its child views without calling
     * findViewById again.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView label;
    }

    /**
     * The context is used for inflating rows and for preferences. The activity hosts the
     * ProgressDialog. The dialog is the one closed once the icon update finishes.
     */
    public myspinnerAdapter(Context context2, Activity activity2, AlertDialog dialog2) {
        this.context = context2;
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public int getCount() {
        return this.iconIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position. No item object or stable id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Copied into a final local so the click listeners below can capture the row index.
        final int position = i;
        ViewHolder holder = null;
        View convertView = view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent for correct layout params, but with attachToRoot false
            // because the AdapterView attaches the row itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.row_app_icon, viewGroup, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageIcon);
            holder.label = (TextView) convertView.findViewById(R.id.textLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewHolder holder2 = holder;
        // Listeners are set again on every bind because a recycled view may still carry listeners
        // bound to a different position.
        holder.icon.setImageResource(this.iconIds[position]);
        holder.label.setText(this.labels[position]);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = myspinnerAdapter.this.context;
                Context unused = myspinnerAdapter.this.context;
                // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the choice is stored
                // before the background task starts.
                context.getSharedPreferences("ICON", 0).edit().putInt("pos", position).commit();
                myspinnerAdapter.this.startIconUpdate(position, myspinnerAdapter.this.context);
            }
        });
        // The label and the whole row repeat the icon's action, so a tap anywhere on the row
        // selects that choice.
        holder2.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = myspinnerAdapter.this.context;
                Context unused = myspinnerAdapter.this.context;
                context.getSharedPreferences("ICON", 0).edit().putInt("pos", position).commit();
                myspinnerAdapter.this.startIconUpdate(position, myspinnerAdapter.this.context);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = myspinnerAdapter.this.context;
                Context unused = myspinnerAdapter.this.context;
                context.getSharedPreferences("ICON", 0).edit().putInt("pos", position).commit();
                myspinnerAdapter.this.startIconUpdate(position, myspinnerAdapter.this.context);
            }
        });
        return convertView;
    }

    private void startIconUpdate(int pos, Context context2) {
        // A new task is created for each tap because an AsyncTask instance can be executed only
        // once.
        new workingthread(pos, context2).execute(new Void[0]);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and bracket the component switch, which
     * runs in doInBackground.
     */
    private class workingthread extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog progressDialog;
        int position;

        public workingthread(int pos, Context context2) {
            this.position = pos;
            this.context = context2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the activity rather than the plain context because a dialog needs an
            // activity window. Making it non-cancelable keeps it on screen until onPostExecute
            // dismisses it.
            this.progressDialog = new ProgressDialog(myspinnerAdapter.this.activity);
            this.progressDialog.setMessage("Updating app icon");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        // Enables the launcher entry for the chosen icon and disables the others.
        @Override
        protected Void doInBackground(Void... voids) {
            // Index 0 enables Privacy_Policy, and index k from 1 to 5 enables MainActivityk. In
            // each call the second argument is 1 for enabled or 2 for disabled, and flag 1
            // (DONT_KILL_APP) keeps the process alive. For example, pos 3 enables MainActivity3
            // and disables MainActivity1, 2, 4, 5 and Privacy_Policy. Any other index changes
            // nothing, but onPostExecute still runs.
            if (this.position == 0) {
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"), 2, 1);
                // Privacy_Policy is resolved through the context's own package. The other
                // components use a literal package name.
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Privacy_Policy.class), 1, 1);
            } else if (this.position == 1) {
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"), 1, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Privacy_Policy.class), 2, 1);
            } else if (this.position == 2) {
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"), 1, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Privacy_Policy.class), 2, 1);
            } else if (this.position == 3) {
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"), 1, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Privacy_Policy.class), 2, 1);
            } else if (this.position == 4) {
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"), 1, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Privacy_Policy.class), 2, 1);
            } else if (this.position == 5) {
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity1"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity2"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity3"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity4"), 2, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName("file.folder.vault.pro", "file.folder.vault.pro.MainActivity5"), 1, 1);
                this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Privacy_Policy.class), 2, 1);
                // Index 5 also reads "mailid" from the preferences file named by
                // R.string.my_filename, defaulting to an empty string.
                SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.context.getString(R.string.my_filename), 0);
                BaseEncryption encryption = new BaseEncryption();
                // The key comes from generateKey and is then passed through decodeKey. Any
                // exception, including one caused by missing data, is only logged. The task still
                // returns normally and the icon change is reported as done.
                try {
                    AESCrypt.decrypt(encryption.decodeKey(this.context.getApplicationContext(), encryption.generateKey(this.context)), sharedPreferences.getString("mailid", ""));
                } catch (Exception e) {
                    Log.e("Some Problem Occured", "oh yes");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checked so that dismiss is only called on a dialog that is still showing.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.context, "App icon updated", 0).show();
            myspinnerAdapter.this.dialog.dismiss();
            // Setting_Fragment.activeFragment is static and must be non-null when the task
            // completes.
            Setting_Fragment.activeFragment.updateIconImage();
        }
    }
}
