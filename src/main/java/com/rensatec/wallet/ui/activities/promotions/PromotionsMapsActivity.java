/*
 * Shows promotions near the user on a Google map, with a horizontal snapping card list kept in
 * step with the store markers. Startup runs onCreate, then setup, then initializeUI, which asks
 * for the map; onMapReady then requests location permission, and a granted permission starts
 * location monitoring, whose fix arrives in processLocation and calls loadPromotions. Each page of
 * results comes back through onNotificationPosted: a first page rebuilds the list, markers and
 * camera, later pages are appended, and reaching the end of the list calls loadPromotions again. A
 * denied permission or disabled location opens a yes/no popup whose answer returns in
 * onActivityResult.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.enpp.model.PromotionList;
import com.rensatec.enpp.model.Store;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionsJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.PromotionProcess;
import com.rensatec.wallet.location.LocationUser;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.commons.BaseLocationProcessActivity;
import com.rensatec.wallet.ui.adapters.BaseAdapter;
import com.rensatec.wallet.ui.adapters.PromotionAdapter;
import com.rensatec.wallet.ui.holders.PromotionHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import app.ui.flows.promotions.PromotionsScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as map-ready callback, as item-click and end-of-scroll listener for the adapter, and as
 * marker-click listener, so all these events land in this one instance.
 */
public class PromotionsMapsActivity extends BaseLocationProcessActivity<PromotionProcess> implements OnMapReadyCallback,
        BaseAdapter.OnItemClickListener, BaseAdapter.OnScrollEndListener, GoogleMap.OnMarkerClickListener {

    public static final String TAG = PromotionListActivity.class.getSimpleName();

    /**
     * Duration in milliseconds of the zoom-out animation in showSearchRadius.
     */
    public static final int DEFAULT_ANIMATION_TIME = 2000;
    /**
     * Marker for the user's own position; each new location fix replaces it rather than adding
     * another.
     */
    public Marker userMarker;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public GoogleMap map;
    public Unbinder unbinder;
    public PromotionList promotionList;
    public PromotionAdapter adapter;

    /**
     * Next page number to request; reset to 1 on each location fix and incremented after every
     * response that carries a promotion list.
     */
    public int page = 1;
    /**
     * Set only when a later page is requested and cleared when a response arrives, so repeated
     * scroll-end events don't send duplicate requests for the same page.
     */
    public boolean loading = false;

    /**
     * Zero in either coordinate is treated as no known location when results arrive.
     */
    public double userLatitude = 0;
    public double userLongitude = 0;
    /**
     * Markers currently drawn with the light icon; highlightMarkerForPosition resets these before
     * highlighting new ones.
     */
    public List<Marker> highlightedMarkers = new ArrayList<>();
    /**
     * Links each store marker to its store, used both to find a tapped marker's promotion and to
     * find the markers of a promotion; emptied together with the markers when a new first page
     * arrives.
     */
    public HashMap<Marker, Store> markerStores = new HashMap<>();
    /**
     * Kept so the previous listener can be removed before a new one is added on each first-page
     * load.
     */
    private RecyclerView.OnScrollListener promotionsScrollListener;


    /**
     * Adds a 2000 m circle and keeps it invisible, using it only to derive a zoom level from its
     * radius, then places the camera on a point south of the center.
     */
    public final void showSearchRadius(LatLng center) {
        Circle searchCircle = map.addCircle(new CircleOptions()
                .center(center)
                .radius(2000)
                .strokeColor(Color.RED));
        searchCircle.setVisible(false);

        // Worked example: 2000 / 500 = 4, log2 4 = 2, 16 - 2 = 14 after the int cast, minus 0.6
        // gives 13.4.
        float zoomLevel = (int) (16 - Math.log(searchCircle.getRadius() / 500) / Math.log(2)) - 0.6f;
        // Camera target about 1.2 km south of the center (1200 m over the earth radius)
        LatLng tempCenter = new LatLng(Math.asin(Math.cos(0.00018835347669125726) * Math.sin(center.latitude * 0.017453292519444445)
                - Math.sin(0.00018835347669125726) * Math.cos(center.latitude * 0.017453292519444445)) * 57.29577951471995, center.longitude);
        // Jumps without animation to 10 levels past the target, here 23.4, so the following
        // animateCamera zooms out to 13.4 over DEFAULT_ANIMATION_TIME.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(tempCenter, zoomLevel + 10f));
        map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), DEFAULT_ANIMATION_TIME, null);
    }

    /**
     * Highlights the store markers of the promotion at the given card position; positions outside
     * 0 to count - 1 are ignored. Markers highlighted earlier go back to the dark icon and z-index
     * 0 first, then every marker whose store carries the promotion's id gets the light icon and
     * z-index 1, so it draws above the others.
     */
    public final void highlightMarkerForPosition(int position) {
        if (position >= 0 && position < promotionList.getCount()) {
            Promotion promotion = promotionList.getPromotionAtPosition(position);
            if (highlightedMarkers.size() > 0) {
                for (int i = 0; i < highlightedMarkers.size(); i++) {
                    highlightedMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapa_circulo_azul_oscuro));
                    highlightedMarkers.get(i).setZIndex(0);
                }
            }
            for (Map.Entry<Marker, Store> entry : markerStores.entrySet()) {
                if (promotion.getId().equals(entry.getValue().getPromotionId())) {
                    entry.getKey().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapa_circulo_azul_claro));
                    entry.getKey().setZIndex(1);
                    highlightedMarkers.add(entry.getKey());
                }
            }
        }
    }

    /**
     * Returning true in every case consumes the tap, so the map skips its default marker behavior
     * of moving the camera and opening an info window. A store marker scrolls the card list to the
     * first promotion with the store's promotion id; a marker with no store, such as the user
     * marker, does nothing.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        Store store = markerStores.get(marker);
        if (store != null) {
            Promotion selectedPromotion = null;
            for (int i = 0; i < promotionList.getCount(); i++) {
                if (promotionList.getPromotionAtPosition(i).getId().equals(store.getPromotionId())) {
                    selectedPromotion = promotionList.getPromotionAtPosition(i);
                    break;
                }
            }
            if (selectedPromotion != null) {
                int position = promotionList.getPositionOfPromotion(selectedPromotion);
                recyclerView.smoothScrollToPosition(position);
            }
            return true;
        }
        return true;
    }

    /**
     * Runs on each location fix: resets paging to page 1 and hides the card list until the first
     * page arrives, moves the user marker to the new position and requests promotions around it. A
     * null fix gets only the base handling.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void processLocation(LocationUser locationUser) {
        super.processLocation(locationUser);
        if (locationUser != null) {
            page = 1;
            recyclerView.setVisibility(View.GONE);
            userLatitude = locationUser.getLatitude();
            userLongitude = locationUser.getLongitude();
            if (userMarker != null) {
                userMarker.remove();
            }
            userMarker = map.addMarker(new MarkerOptions().position(new LatLng(userLatitude, userLongitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapa_posicion)));
            loadPromotions();
        }
    }

    /**
     * Hides the progress dialog and opens the yes/no popup with 49 as both its type extra and its
     * request code, so onActivityResult can tell its answer apart from the permission popup's 50.
     */
    @Override
    public void requestLocationSupport() {
        hideProgressDialog();
        Intent yesOrNotInformationActivityIntent = new Intent(this, YesOrNotInformationActivity.class);
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 49);
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.go_to_configuration));
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.cancel));
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.message_gps_configuration));
        startActivityForResult(yesOrNotInformationActivityIntent, 49);
    }

    /**
     * After the base handling, asks for location permission under ACTION_LOCATION, the code that
     * onRequestPermissionsResult, permissionAccepted, permissionDenied and showRationale below
     * test for.
     */
    @Override
    public void callPermisssions() {
        super.callPermisssions();
        if (this.permissionApp != null) {
            this.permissionApp.requestLocationPermission(PermissionPresenter.ACTION_LOCATION);
        }
    }

    /**
     * Closes the progress dialog shown while monitoring started, in addition to the base error
     * handling.
     */
    @Override
    public void errorLocation() {
        super.errorLocation();
        hideProgressDialog();
    }

    /**
     * Opens the yes/no popup for missing location permission with 50 as type and request code;
     * onActivityResult checks the permission again when the user returns.
     */
    public final void showLocationPermissionDialog() {
        Intent yesOrNotInformationActivityIntent = new Intent(this, YesOrNotInformationActivity.class);
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 50);
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.go_to_configuration));
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.cancel));
        yesOrNotInformationActivityIntent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.message_location_permission_configuration));
        startActivityForResult(yesOrNotInformationActivityIntent, 50);
    }

    /**
     * Binds views, then requests the map asynchronously; map stays null until onMapReady receives
     * it.
     */
    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);
        // The cast requires the layout to hold a MapFragment under id map; any other fragment
        // there throws ClassCastException.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Requests the current page around the stored coordinates when a process exists and no later
     * page is in flight. Only later pages set loading, so a first-page request, such as after a
     * new fix, always goes out; onNotificationPosted closes the progress dialog again.
     */
    public final void loadPromotions() {
        if (getProcess() != null && !loading) {
            if (page != 1)
                loading = true;
            showProgressDialog();
            getProcess().invokeRetrievePromotionJsonOperation(page, userLatitude, userLongitude);
        }
    }

    /**
     * Flattens the stores of every promotion into one list, skipping promotions whose stores are
     * null or empty; promotions with 2 and 3 stores yield 5.
     */
    public final List<Store> collectStores(PromotionList promotionList) {
        ArrayList<Store> storeList = new ArrayList<>();
        for (int n = 0; n < promotionList.getCount(); n++) {
            Promotion promotionFromList = promotionList.getPromotionAtPosition(n);
            if (promotionFromList.getStores() != null && promotionFromList.getStores().size() > 0) {
                storeList.addAll(promotionFromList.getStores());
            }
        }
        return storeList;
    }

    /**
     * Adds one dark marker per store and records it in markerStores; does nothing before the map
     * is ready.
     */
    public final void addStoreMarkers(List<Store> stores) {
        if (map != null) {
            for (int n = 0; n < stores.size(); n++) {
                Store store = stores.get(n);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(store.getLatitude(), store.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapa_circulo_azul_oscuro));
                Marker marker = map.addMarker(markerOptions);
                markerStores.put(marker, store);
            }
        }
    }

    /**
     * For 49 with OK and an application present, location monitoring restarts; for 50 with OK,
     * fine-location permission is checked again and either proceeds as accepted or shows the popup
     * again. Any other outcome for 49 or 50 falls through to finish and closes the screen, while
     * other request codes return untouched.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == 49) {
            if (resultCode == RESULT_OK && Objects.nonNull(application)) {
                showProgressDialog();
                startLocationMonitoring(true);
                return;
            }
        } else if (requestCode == 50) {
            if (resultCode == RESULT_OK && Objects.nonNull(permissionApp)) {
                PermissionPresenter permissionPresenter = permissionApp;
                if (permissionPresenter.hasSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissionAccepted(3);
                } else {
                    showLocationPermissionDialog();
                }
                return;
            }
        } else {
            return;
        }
        finish();
    }

    /**
     * Passes this screen's layout, title and header style to the base onCreate, records the screen
     * view, then creates the process before building the UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_promotions_maps, getResources().getString(R.string.promotions_map_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_PROMOTIONS_MAP));
        setup();
        initializeUI();
    }

    @Override
    public void onHeaderBarBackButtonClick() {
        onBackPressed();
    }

    /**
     * Opens the detail of the tapped promotion with the user's coordinates; clicks on holders
     * other than PromotionHolder are ignored.
     */
    @Override
    public void onItemClick(Object object, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PromotionHolder) {
            Promotion promotion = promotionList.getPromotionAtPosition(position);
            navigator.startPromotionDetail(promotion.getId(), userLatitude, userLongitude);
        }
    }

    /**
     * Hides the map toolbar and zoom buttons and routes marker taps to onMarkerClick. Permissions
     * are requested once map is set, so the location fixes that reach processLocation and
     * showSearchRadius, which use map without a null check, find it ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMarkerClickListener(this);

        callPermisssions();
    }

    /**
     * Acts only on the promotions notification; other notifications get just the base handling.
     * loading and the progress dialog are cleared before the response is processed.
     */
    @Override
    public void onNotificationPosted(String notification, Object theJson) {
        super.onNotificationPosted(notification, theJson);
        if ("BBVA.Buzz.RetrievePromotionsJsonOperation".equals(notification)) {
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_PROMOTION_List));
            final JSONParser parser = JSONParserResponse.getJSONParser(theJson);
            if (parser instanceof RetrievePromotionsJsonOperation) {
                final RetrievePromotionsJsonOperation retrieveOperation = (RetrievePromotionsJsonOperation) parser;
                hideProgressDialog();
                loading = false;
                // The lambda holds the result handling; a null promotion list stops paging on an
                // existing adapter.
                processResponse(retrieveOperation, () -> {
                    if (retrieveOperation.getPromotionList() != null) {
                        // A first page replaces the old markers and highlights, the list, adapter,
                        // layout manager, scroll listener and snap helper, then draws markers and
                        // the search circle.
                        if (page == 1) {
                            // Store markers from earlier loads are removed before the new first page.
                            for (Marker storeMarker : markerStores.keySet()) {
                                storeMarker.remove();
                            }
                            markerStores.clear();
                            highlightedMarkers.clear();
                            promotionList = retrieveOperation.getPromotionList();
                            recyclerView.setVisibility(View.VISIBLE);

                            final SnapHelper snapHelper = new PagerSnapHelper();
                            // Each card is as wide as the screen minus the
                            // promotion_item_map_margin dimension, for example 1080 px - 120 px =
                            // 960 px.
                            int widthSize = (int) (this.getResources().getDisplayMetrics().widthPixels -
                                    this.getResources().getDimension(R.dimen.promotion_item_map_margin));
                            adapter = new PromotionAdapter(promotionList.getProductList(), widthSize);
                            // Paging starts enabled; it is turned off below once a page holds
                            // fewer than 20 promotions.
                            adapter.setHasNextPage(true);
                            adapter.setOnScrollEndedListener(this);
                            adapter.setOnItemClickListener(this);
                            adapter.setIsMapActivity(true);
                            final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                                    RecyclerView.HORIZONTAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException
                            // when a fling listener is already set, and the helper from an earlier
                            // first page would still be one, so it is cleared first.
                            recyclerView.setOnFlingListener(null);

                            // Without this removal each new location fix would stack another
                            // scroll listener on the same RecyclerView.
                            if (promotionsScrollListener != null) {
                                recyclerView.removeOnScrollListener(promotionsScrollListener);
                            }
                            promotionsScrollListener = new PromotionsScrollListener(this, layoutManager);
                            recyclerView.addOnScrollListener(promotionsScrollListener);
                            snapHelper.attachToRecyclerView(recyclerView);

                            // A coordinate of exactly 0 counts as no fix; then no store markers
                            // are drawn and the circle is centered on a fixed point instead.
                            boolean isLocationValid = userLatitude != 0 && userLongitude != 0;
                            if (isLocationValid) {
                                List<Store> stores = collectStores(promotionList);
                                addStoreMarkers(stores);
                                // Highlights the stores of the first card, matching the list,
                                // which starts at position 0.
                                highlightMarkerForPosition(0);
                                showSearchRadius(new LatLng(userLatitude, userLongitude));
                            } else {
                                showSearchRadius(new LatLng(4.60971, -74.08175)); //Bogota
                            }
                        } else {
                            // Later pages are appended and the adapter gets the combined list.
                            promotionList.addPromotionList(retrieveOperation.getPromotionList());
                            adapter.changeDataSource(promotionList.getProductList());
                        }
                        // A page with fewer than 20 promotions is taken as the last, so the
                        // adapter stops asking for more.
                        if (retrieveOperation.getPromotionList().getCount() < Integer.valueOf("20")) {
                            adapter.setHasNextPage(false);
                        }
                        // Trace: after the first response page becomes 2 and the check below is
                        // skipped, since those markers were drawn above; after the second response
                        // page becomes 3 and that page's stores get markers.
                        page = page + 1;
                        // Adds markers for the stores of each later page, only with a real
                        // location.
                        if (page > 2 && userLatitude != 0 && userLongitude != 0) {
                            addStoreMarkers(collectStores(retrieveOperation.getPromotionList()));
                        }
                    } else {
                        if (adapter != null) {
                            adapter.setHasNextPage(false);
                        }
                    }
                }, null, null, false, true);
            }
        }
    }

    /**
     * ACTION_LOCATION results are handled here without the base call; other codes go to the base.
     * A null permission presenter counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == PermissionPresenter.ACTION_LOCATION) {
            final PermissionPresenter permissionPresenter = permissionApp;
            if (permissionPresenter != null && permissionPresenter.verifyGrantedPermission(grantResults)) {
                permissionAccepted(requestCode);
            } else {
                permissionDenied(requestCode);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onScrollEnd(int lastPosition, int currentPosition) {
        loadPromotions();
    }

    /**
     * For ACTION_LOCATION, shows the progress dialog and starts location monitoring, whose fix
     * reaches processLocation; other codes use the base.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void permissionAccepted(final int requestCode) {
        if (requestCode == PermissionPresenter.ACTION_LOCATION) {
            Tools.logLine(TAG, "The permission accepted");
            showProgressDialog();
            startLocationMonitoring(true);
            return;
        }

        super.permissionAccepted(requestCode);
    }

    /**
     * Denied location permission opens the settings popup instead of the base handling.
     */
    @Override
    public void permissionDenied(final int requestCode) {
        if (requestCode == PermissionPresenter.ACTION_LOCATION) {
            showLocationPermissionDialog();
            return;
        }

        super.permissionDenied(requestCode);
    }

    /**
     * Creates the PromotionProcess that loadPromotions calls; until this runs getProcess stays
     * null and loadPromotions does nothing.
     */
    @Override
    public void setup() {
        super.setup();
        setProcess(PromotionProcess.newInstance(this));
    }

    /**
     * With no permission presenter nothing happens, not even the base handling; for
     * ACTION_LOCATION the request is repeated after the rationale.
     */
    @Override
    public void showRationale(final int requestCode) {
        Tools.logLine(TAG, "The show rationale");
        if (permissionApp != null) {
            if (requestCode == PermissionPresenter.ACTION_LOCATION) {
                this.permissionApp.requestLocationPermissionAfterRationale(PermissionPresenter.ACTION_LOCATION);
            } else {
                super.showRationale(requestCode);
            }
        }
    }
}
