/*
 * Shows, in the right drawer, the names of the service centers whose uids appear in the stored
 * favorites list, and lets a tap select that center on the map. onViewCreated sets up the list and
 * starts a center load for the menu item given to newInstance. contentLoaderDidFinish stores the
 * centers, and showFavorites filters them. While started, the fragment is registered with
 * ServiceApplication, so a favorites change refilters the list at once.
 */
package com.calletro.customerservice.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.ContentLoader;
import com.calletro.customerservice.data.ContentLoaderCallback;
import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.data.model.ServiceCenterItem;
import com.calletro.customerservice.ui.base.BaseFragment;
import com.calletro.customerservice.ui.map.CenterDetailFragment;
import com.calletro.customerservice.ui.map.MapFragment;
import com.calletro.customerservice.util.ApplicationManagerListener;
import com.calletro.customerservice.util.ServiceApplication;

import java.util.ArrayList;

/**
 * The right drawer: the service centers of the map item whose uids are in the favorites file.
 * Picking one selects it on the map.
 */
public class FavoritesFragment extends BaseFragment implements ContentLoaderCallback, ApplicationManagerListener {

    private static final String ARGUMENT_MENU_ITEM = "ARGUMENT_MENU_ITEM";

    private ArrayList<ServiceCenterItem> centerList;
    /**
     * Kept in the same order as the adapter's names, so a list position indexes straight into it.
     * showFavorites refills both together.
     */
    private final ArrayList<ServiceCenterItem> favorites = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static FavoritesFragment newInstance(MainMenuItem menuItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_MENU_ITEM, menuItem);
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Loads the map item's centers; does nothing once detached. */
    private void loadCenters() {
        if (getActivity() == null) {
            return;
        }
        MainMenuItem menuItem = (MainMenuItem) getArguments().getSerializable(ARGUMENT_MENU_ITEM);
        new ContentLoader(getActivity().getApplicationContext(), this,
                ContentLoader.ContentType.ContentTypeCenter, menuItem).loadContent();
    }

    private void showFavorites() {
        // Before the view exists or the first load arrives there is nothing to filter. The later
        // of the two callbacks does the work.
        if (adapter == null || centerList == null) {
            return;
        }
        ArrayList<String> uids = CenterDetailFragment.getFavoriteList(getActivity());
        favorites.clear();
        adapter.clear();
        // Keeps the order of centerList, not that of the favorites list. A null uid list leaves
        // the drawer empty, and a center listed twice appears twice.
        for (ServiceCenterItem center : centerList) {
            if (uids != null && uids.contains(center.getUid())) {
                favorites.add(center);
                adapter.add(center.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_menu_title)).setText(R.string.menu_favorites);
        ListView listView = view.findViewById(R.id.list_menu);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Selection only reaches a map shown as the top content. Otherwise the tap just closes
            // the drawer.
            Fragment content = getMainCallback().getTopContentFragment();
            if (content instanceof MapFragment) {
                ((MapFragment) content).selectServiceCenter(favorites.get(position));
            }
            getMainCallback().closeRightMenu();
        });
        loadCenters();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ServiceApplication) getActivity().getApplication()).addListener(this);
        // Favorites may have changed while this was stopped.
        showFavorites();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ServiceApplication) getActivity().getApplication()).removeListener(this);
    }

    @Override
    public void contentLoaderDidFinish(ArrayList itemList) {
        // The raw list is taken to hold ServiceCenterItem entries, because the center content type
        // was asked for. Each new load replaces the previous centers.
        centerList = itemList;
        showFavorites();
    }

    @Override
    public void contentLoaderDidFail() {
        // Keeps the centers of an earlier load, if any, and loads again every 5 s for as long as
        // loading fails; loadCenters ends that once detached.
        new Handler().postDelayed(this::loadCenters, 5000);
    }

    /**
     * Only names are shown, so a unit change needs no redraw.
     */
    @Override
    public void applicationListenerDidUpdateUnits(boolean metric) {
    }

    @Override
    public void applicationListenerDidUpdateFavorites() {
        showFavorites();
    }
}
