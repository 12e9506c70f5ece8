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

    /** The cities the picker offers, by name. */
    public static final String[] CITIES = {
            "北京", "上海", "天津", "重庆", "广州", "深圳", "杭州", "南京", "苏州", "武汉",
            "成都", "西安", "长沙", "郑州", "济南", "青岛", "沈阳", "哈尔滨", "合肥", "福州",
    };

    private final FragmentManager fragmentManager;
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

    /**
     * Ignored in this stub; the library animates the dialog when this is enabled.
     */
    public CityPicker enableAnimation(boolean enable) {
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

    /**
     * onLocate is never called here, since this list has no locate entry to tap, unlike the
     * library's.
     */
    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.cities = new ArrayList<>();
        if (locatedCity != null) dialog.cities.add(locatedCity);
        for (String name : CITIES) dialog.cities.add(new City(name));
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
    }

    public static class PickerDialog extends DialogFragment {
        List<City> cities = new ArrayList<>();
        OnPickListener listener;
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
