/*
 * Shows one map's cover, loaded by Glide from the "imageurl" argument, and keeps the "map" bean.
 * Its enter button casts the parent fragment to MapFragment and calls enterScene, so it must be
 * hosted as a child of MapFragment.
 */
package com.zenvatec.coveer.SquarePage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.easyunity.ArMaps;
import com.zenvatec.coveer.modetools.LogUtils;

public class SingleMapFragment extends Fragment {
    /**
     * Read from the "map" argument; stays null when no arguments were set.
     */
    private ArMaps.MapsBean mMapsBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_map, container, false);
        ImageView imageView = view.findViewById(R.id.map_img);
        View viewById = view.findViewById(R.id.enter_scene);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapFragment)(SingleMapFragment.this.getParentFragment())).enterScene();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            String string = bundle.getString("imageurl");
            mMapsBean=(ArMaps.MapsBean) bundle.getSerializable("map");
            LogUtils.e("tag--->", string);
            Glide.with(this).load(string).into(imageView);
        }else{
            LogUtils.e("singlemapfragmenttag--->", "null");
        }
        return view;
    }
}
