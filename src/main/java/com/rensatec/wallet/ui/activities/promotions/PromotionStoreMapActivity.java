/*
 * Shows one promotion store on a Google map and lets the user move the camera between the store
 * and their own position. The store arrives through the intent extras in setup; initializeUI binds
 * the views and requests the map, and onMapReady then adds the store marker, fills the name and
 * address labels and moves the camera to the store. The first time the user asks for their own
 * position with no usable coordinates, the permission flow starts. Once permission is granted,
 * location monitoring runs, and each processLocation call replaces the user marker and moves the
 * camera toward the user. The progress dialog shown before monitoring starts is hidden by
 * processLocation or errorLocation.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Information;
import com.rensatec.enpp.model.Store;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.location.LocationUser;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.LocationUtils;
import com.rensatec.wallet.tools.StoreUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.commons.BaseLocationActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class PromotionStoreMapActivity extends BaseLocationActivity implements OnMapReadyCallback {

    /**
     * Passed as the base value to both LocationUtils zoom calculations, so changing it affects the
     * store view and the store-plus-user view alike.
     */
    public static final int DEFAULT_ZOOM = 140;
    public final static int DEFAULT_ANIMATION_TIME = 2000;

    /**
     * Handed to LocationUtils with the DOWN direction to derive the camera target from the store
     * position, and used only in moveCameraToStore.
     */
    public static final int OFFSET_SCROLL_DOWN_DISTANCE = 140;

    public final String TAG = this.getClass().getSimpleName();

    public GoogleMap googleMap;

    @BindView(R.id.storeNameOutputText)
    public TextViewNative storeNameOutputText;
    @BindView(R.id.storeLocationOutputText)
    public TextViewNative storeLocationOutputText;

    /**
     * Read from the intent extras in setup and stays null when the extras are missing.
     */
    public Store store;
    /**
     * Set in onMapReady and left null when StoreUtils rejects the store coordinates, which turns
     * moveCameraToStore into a no-op.
     */
    public LatLng storeLocation;
    public Marker userMarker;
    public LatLng userLocation;
    /**
     * Start at 0.0 and are overwritten by every processLocation call; moveCameraToUser builds
     * userLocation from them only while userLocation is still null.
     */
    public double userLatitude;
    public double userLongitude;

    public Unbinder unbinder;

    /*=========*
     * Methods *
     *=========*/

    public final void moveCameraToStore() {
        // Before onMapReady runs, or when the store coordinates were rejected, nothing happens.
        if (storeLocation != null) {
            float zoomLevel = LocationUtils.getZoomLevel(0, DEFAULT_ZOOM);
            LatLng withOffset = LocationUtils.getLatLngCreatedByLocationAndOffSetDistanceY(
                    this.storeLocation, OFFSET_SCROLL_DOWN_DISTANCE, LocationUtils.DIRECTION_Y.DOWN);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(withOffset).zoom(zoomLevel).build();
            // Animates over DEFAULT_ANIMATION_TIME, which is 2000 ms, with no completion callback.
            this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), DEFAULT_ANIMATION_TIME, null);
        }
    }

    public final void moveCameraToUser() {
        // With no user location yet, the stored coordinates are tried first; if LocationUtils
        // rejects them, permission is requested and this call moves nothing, because the move
        // comes later from processLocation.
        if ((this.userLocation == null)) {
            this.userLocation = (LocationUtils.isValidLocation(this.userLatitude, this.userLongitude))
                    ? new LatLng(this.userLatitude, this.userLongitude) : null;
            if (this.userLocation == null) {
                callPermisssions();
            }
        }
        if (this.userLocation != null) {
            // The zoom is chosen to fit both the store and the user, but the camera stays centred
            // on the store, or on the user when the store has no valid coordinates.
            float zoomLevel = LocationUtils.getZoomLevelToShowTwoPointsInMap(storeLocation, this.userLocation, DEFAULT_ZOOM);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(storeLocation != null ? storeLocation : this.userLocation).zoom(zoomLevel).build();
            this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), DEFAULT_ANIMATION_TIME, null);
        }
    }

    /*===========================*
     * Overridden Public Methods *
     *===========================*/

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The camera methods and processLocation all draw on this field, so they depend on this
        // callback having run.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Without a store in the extras no marker is added and the labels keep their layout text.
        if (this.store != null) {
            this.storeLocation = StoreUtils.isValidLocation(this.store) ? new LatLng(this.store.getLatitude(), this.store.getLongitude()) : null;
            if (this.storeLocation != null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(this.storeLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapa_circulo_azul_claro));
                this.googleMap.addMarker(markerOptions);
            }
            // The name and address are shown even when the coordinates were rejected and no marker
            // exists.
            String label = this.store.getName();
            String address = StoreUtils.getStoreAddress(this.store);
            storeNameOutputText.setText(label);
            storeLocationOutputText.setText(address);
        }
        moveCameraToStore();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void permissionAccepted(int requestCode) {
        if (requestCode == PermissionPresenter.ACTION_LOCATION) {
            Tools.logLine(TAG, "The permission accepted");
            // If monitoring is supported, the progress dialog is shown and updates start.
            // Otherwise a yes/no dialog is opened with request code 49, and onActivityResult
            // handles its result.
            if (application.supportsLocationMonitoring()) {
                showProgressDialog();
                startLocationMonitoring(true);
            } else {
                final Intent dialogIntent = new Intent(this, YesOrNotInformationActivity.class);
                dialogIntent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 49);
                dialogIntent.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.go_to_configuration));
                dialogIntent.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.cancel));
                dialogIntent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.message_gps_configuration));
                startActivityForResult(dialogIntent, 49);
            }
        } else {
            // Request codes other than location go to the base class.
            super.permissionAccepted(requestCode);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void processLocation(LocationUser locationAux) {
        super.processLocation(locationAux);
        hideProgressDialog();
        // A null location only hides the progress dialog and leaves the map unchanged.
        if (locationAux != null) {
            this.userLatitude = locationAux.getLatitude();
            this.userLongitude = locationAux.getLongitude();
            // Removing the old marker first keeps a single user marker on the map across repeated
            // fixes.
            if (this.userMarker != null) {
                this.userMarker.remove();
            }
            this.userMarker = this.googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(this.userLatitude, this.userLongitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapa_posicion)));
            moveCameraToUser();
        }
    }

    @Override
    public void callPermisssions() {
        super.callPermisssions();
        // Nothing is requested when the base class has not provided a presenter.
        PermissionPresenter permissionApp = this.permissionApp;
        if (permissionApp != null) {
            permissionApp.requestLocationPermission(PermissionPresenter.ACTION_LOCATION);
        }
    }

    @Override
    public void errorLocation() {
        super.errorLocation();
        // Hides the dialog shown by permissionAccepted or onActivityResult when monitoring cannot
        // produce a location.
        hideProgressDialog();
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // Binding happens before the map is requested, so the text views already exist when
        // onMapReady writes to them.
        this.unbinder = ButterKnife.bind(this);
        final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so either answer in the configuration dialog starts
        // monitoring with the progress dialog shown.
        if (requestCode == 49) {
            showProgressDialog();
            startLocationMonitoring(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_promotion_store_map, getString(R.string.promotions_store_map_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_PROMOTION_STORE_DETAIL));
        // setup runs first so the store is already read when initializeUI starts the map request
        // that ends in onMapReady.
        setup();
        initializeUI();
    }

    @OnClick(R.id.imageShowUserLocation)
    public void onImageShowUserLocationClick() {
        moveCameraToUser();
    }

    @OnClick(R.id.imageShowStoreLocation)
    public void onImageShowStoreLocationClick() {
        moveCameraToStore();
    }

    @Override
    public void onRequestPermissionsResult(int requestCodePermission, String[] permissions, int[] grantResults) {
        if (requestCodePermission == PermissionPresenter.ACTION_LOCATION) {
            PermissionPresenter permissionApp = this.permissionApp;
            // A missing presenter is treated the same as a denied permission.
            if (permissionApp != null && permissionApp.verifyGrantedPermission(grantResults)) {
                permissionAccepted(requestCodePermission);
            } else {
                permissionDenied(requestCodePermission);
            }
        } else {
            super.onRequestPermissionsResult(requestCodePermission, permissions, grantResults);
        }
    }

    @Override
    public void permissionDenied(int requestCode) {
        if (requestCode == PermissionPresenter.ACTION_LOCATION) {
            // Nothing to do when the location permission is denied
        } else {
            super.permissionDenied(requestCode);
        }
    }

    @Override
    public void setup() {
        super.setup();
        Bundle bundle = getIntent().getExtras();
        // With no extras, store stays null and the map opens without a marker or labels.
        if (bundle != null) {
            Information commerce = (Information) bundle.getSerializable("PARAMETER_PROMOTION_COMMERCE_INFORMATION");
            this.store = (Store) bundle.getSerializable("PARAMETER_PROMOTION_STORE");
        }
    }

    @Override
    public void showRationale(int requestCode) {
        Tools.logLine(TAG, "The show rationale");
        PermissionPresenter permissionApp = this.permissionApp;
        // With no presenter, nothing happens, not even the base-class handling.
        if (permissionApp != null) {
            if (requestCode == PermissionPresenter.ACTION_LOCATION) {
                permissionApp.requestLocationPermissionAfterRationale(requestCode);
            } else {
                super.showRationale(requestCode);
            }
        }
    }
}
