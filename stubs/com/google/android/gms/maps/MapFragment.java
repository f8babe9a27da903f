// Stand-in for Google Play services Maps' MapFragment (com.google.android.gms.maps.MapFragment):
// a framework fragment whose map is the GoogleMap stand-in. The real one draws through Play
// services, which these machines lack; this one shows a plain view and keeps what is put on it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    // The map is ready at once, so the callback runs straight away on the caller's (main) thread.
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
