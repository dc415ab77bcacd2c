// Stand-in for Google Maps' SupportMapFragment (play-services-maps, not on the class path): its view is the GoogleMap stand-in's view; getMapAsync hands the map at once once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null)
			map = new GoogleMap(inflater.getContext());
		View view = map.getView();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (OnMapReadyCallback callback : waiting)
			callback.onMapReady(map);
		waiting.clear();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map != null)
			callback.onMapReady(map);
		else
			waiting.add(callback);
	}
}
