/*
 * Bottom-anchored picker of province and city read from the SQLite table location through
 * CitySqliteOpenHelper. loadLocations groups the rows into an ordered province list plus a map
 * from each province to its cities, and both wheels index into those two collections. Turning the
 * province wheel swaps the city wheel's adapter, and OK reads both wheel positions back through
 * the same collections. setAddress and setAddresskListener belong before the first show, since
 * onCreate reads the start names once.
 */
package com.brasalia.qupingfang.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.db.CitySqliteOpenHelper;
import com.brasalia.qupingfang.pickaddress.wheel.widget.adapters.ArrayWheelAdapter;
import com.brasalia.qupingfang.pickaddress.wheel.widget.views.OnWheelChangedListener;
import com.brasalia.qupingfang.pickaddress.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom dialog with a wheel of provinces and a wheel of the chosen province's cities, read from
 * the table location that the splash screen fills. OK hands the two names to the listener; with
 * an empty table it hands back the names given to setAddress.
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

    /**
     * Insertion-ordered so provinces keep the order of their first row; each list holds that
     * province's cities in table order.
     */
    private final Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
    /**
     * Same keys as cities, kept as a list so a wheel index maps straight to a province name.
     */
    private final List<String> provinces = new ArrayList<String>();
    private WheelView wvProvince;
    private WheelView wvCity;
    private String strProvince;
    private String strCity;
    private OnAddressCListener onAddressCListener;

    public ChangeAddressDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_address);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadLocations();
        wvProvince = (WheelView) findViewById(R.id.wv_address_province);
        wvCity = (WheelView) findViewById(R.id.wv_address_city);
        wvProvince.setViewAdapter(new ArrayWheelAdapter(getContext(), provinces));
        // indexOf gives -1 for a null or unknown name, so the wheel then starts on the first
        // province.
        int province = Math.max(0, provinces.indexOf(strProvince));
        wvProvince.setCurrentItem(province);
        // Called directly because the changing listener is added only below, and setCurrentItem
        // fires listeners only on a change, so the first city list would otherwise never be set.
        showCities(province);
        if (!provinces.isEmpty()) {
            // Must follow showCities, since setting an adapter puts the wheel back to item 0.
            wvCity.setCurrentItem(Math.max(0, cities.get(provinces.get(province)).indexOf(strCity)));
        }
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities(newValue);
            }
        });
        findViewById(R.id.btn_address_sure).setOnClickListener(this);
        findViewById(R.id.btn_address_cancel).setOnClickListener(this);
    }

    private void loadLocations() {
        CitySqliteOpenHelper helper = new CitySqliteOpenHelper(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        // One row per province and city id pair, ordered by that pair's first rowid: rows
        // (A,x),(A,y),(B,z) give provinces [A,B], A to [x,y] and B to [z].
        Cursor cursor = db.rawQuery("SELECT pro_name, cty_name FROM location"
                + " GROUP BY pro_id, cty_id ORDER BY MIN(rowid)", null);
        while (cursor.moveToNext()) {
            List<String> list = cities.get(cursor.getString(0));
            if (list == null) {
                list = new ArrayList<String>();
                cities.put(cursor.getString(0), list);
                provinces.add(cursor.getString(0));
            }
            list.add(cursor.getString(1));
        }
        cursor.close();
        helper.close();
    }

    private void showCities(int province) {
        // With an empty table provinces.get would throw, so the city wheel keeps no adapter.
        if (!provinces.isEmpty()) {
            wvCity.setViewAdapter(new ArrayWheelAdapter(getContext(), cities.get(provinces.get(province))));
        }
    }

    /** The province and city shown first. */
    public void setAddress(String province, String city) {
        // Read in onCreate to place the wheels, and handed back unchanged by OK when the table is
        // empty.
        strProvince = province;
        strCity = city;
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_address_sure && onAddressCListener != null) {
            if (provinces.isEmpty()) {
                onAddressCListener.onClick(strProvince, strCity);
            } else {
                String province = provinces.get(wvProvince.getCurrentItem());
                onAddressCListener.onClick(province, cities.get(province).get(wvCity.getCurrentItem()));
            }
        }
        // Both buttons close the dialog, with or without a listener.
        dismiss();
    }

    public interface OnAddressCListener {
        void onClick(String province, String city);
    }
}
