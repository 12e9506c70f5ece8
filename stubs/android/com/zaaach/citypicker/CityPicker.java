/*
 * Replacement for the city picker library (not served by a registry): a dialog listing the located
 * city and the cities the picker knows; picking one or cancelling tells the listener. Only the
 * members the app calls.
 */
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    public static final String TAG = "CityPicker";

    /** The cities the picker offers: name, province, pinyin, city code. */
    public static final String[][] CITIES = {
            {"北京", "北京", "beijing", "101010100"}, {"上海", "上海", "shanghai", "101020100"},
            {"天津", "天津", "tianjin", "101030100"}, {"重庆", "重庆", "chongqing", "101040100"},
            {"广州", "广东", "guangzhou", "101280101"}, {"深圳", "广东", "shenzhen", "101280601"},
            {"杭州", "浙江", "hangzhou", "101210101"}, {"南京", "江苏", "nanjing", "101190101"},
            {"苏州", "江苏", "suzhou", "101190401"}, {"武汉", "湖北", "wuhan", "101200101"},
            {"成都", "四川", "chengdu", "101270101"}, {"西安", "陕西", "xian", "101110101"},
            {"长沙", "湖南", "changsha", "101250101"}, {"郑州", "河南", "zhengzhou", "101180101"},
            {"济南", "山东", "jinan", "101120101"}, {"青岛", "山东", "qingdao", "101120201"},
            {"沈阳", "辽宁", "shenyang", "101070101"}, {"哈尔滨", "黑龙江", "haerbin", "101050101"},
            {"合肥", "安徽", "hefei", "101220101"}, {"福州", "福建", "fuzhou", "101230101"},
    };

    private final FragmentManager fragmentManager;
    private boolean animation;
    private LocatedCity locatedCity;
    private OnPickListener listener;

    private CityPicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity.getSupportFragmentManager());
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getChildFragmentManager());
    }

    public CityPicker enableAnimation(boolean enable) {
        this.animation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.cities = new ArrayList<>();
        if (locatedCity != null) dialog.cities.add(locatedCity);
        for (String[] c : CITIES) dialog.cities.add(new City(c[0], c[1], c[2], c[3]));
        dialog.listener = listener;
        dialog.animation = animation;
        dialog.show(fragmentManager, TAG);
    }

    public static class PickerDialog extends DialogFragment {
        List<City> cities = new ArrayList<>();
        OnPickListener listener;
        boolean animation;
        private boolean picked;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; i++) names[i] = cities.get(i).getName();
            return new AlertDialog.Builder(context)
                    .setTitle("选择城市")
                    .setItems(names, (d, which) -> {
                        picked = true;
                        if (listener != null) listener.onPick(which, cities.get(which));
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!picked && listener != null) listener.onCancel();
        }
    }
}
