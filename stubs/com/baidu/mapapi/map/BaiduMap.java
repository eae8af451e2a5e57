// Stand-in for the Baidu map SDK (not served): draws nothing; keeps overlays, map status, info window and listeners for the app and tests.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 21;
	// Baidu's Mercator plane: at zoom z one pixel is 2^(18 - z) metres of it.
	private static final double EARTH_RADIUS = 6378137;
	private static final double METRES_PER_DEGREE = EARTH_RADIUS * Math.PI / 180;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	// Markers are added from worker threads too (MicroSubFragment), so the lists copy on write.
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<TileOverlay> tileOverlays = new CopyOnWriteArrayList<TileOverlay>();
	private volatile LatLng target = new LatLng(39.915, 116.404);
	private volatile float zoom = 12;
	private float minZoom = MIN_ZOOM;
	private float maxZoom = MAX_ZOOM;
	private InfoWindow infoWindow;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapTouchListener onMapTouchListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	void removeMarker(Marker marker) {
		markers.remove(marker);
	}

	/** Takes every marker off the map; tile layers and the info window stay. */
	public void clear() {
		markers.clear();
	}

	public TileOverlay addTileLayer(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(this, options);
		tileOverlays.add(overlay);
		return overlay;
	}

	void removeTileOverlay(TileOverlay overlay) {
		tileOverlays.remove(overlay);
	}

	/** Shows the window's view inside the MapView (centred), in place of any window shown before. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.getView());
			infoWindow = null;
		}
	}

	/** Moves and/or zooms at once; the stand-in notifies no OnMapStatusChangeListener (tests call it). */
	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = clampZoom(update.zoom);
		}
	}

	/** There is no animation: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The centre, the zoom and the area a view of this size shows around the centre at that zoom. */
	public MapStatus getMapStatus() {
		LatLng centre = target;
		float z = zoom;
		int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		double metresPerPixel = Math.pow(2, 18 - z);
		double halfLng = width / 2.0 * metresPerPixel / METRES_PER_DEGREE;
		double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(centre.latitude) / 2));
		double halfY = height / 2.0 * metresPerPixel;
		LatLngBounds bound = new LatLngBounds.Builder()
				.include(new LatLng(latitudeAt(y + halfY), centre.longitude + halfLng))
				.include(new LatLng(latitudeAt(y - halfY), centre.longitude - halfLng)).build();
		return new MapStatus(centre, z, bound);
	}

	private static double latitudeAt(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
		zoom = clampZoom(zoom);
	}

	private float clampZoom(float z) {
		return Math.max(minZoom, Math.min(maxZoom, z));
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	// ---- Stand-in accessors for tests ----

	/** Stand-in accessor: the markers on the map, in the order added (a copy). */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in accessor: the tile layers on the map, in the order added (a copy). */
	public List<TileOverlay> getTileOverlays() {
		return new ArrayList<TileOverlay>(tileOverlays);
	}

	/** Stand-in accessor: the info window shown, or null. */
	public InfoWindow getShownInfoWindow() {
		return infoWindow;
	}

	/** Stand-in accessor: MAP_TYPE_NORMAL or MAP_TYPE_SATELLITE as last set. */
	public int getMapType() {
		return mapType;
	}

	/** Stand-in accessor: whether setMyLocationEnabled(true) was the last call. */
	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** Stand-in accessor: the location-dot data last set, or null. */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** Stand-in accessor: the zoom limits (3 and 21 unless setMaxAndMinZoomLevel set them). */
	public float getMaxZoomLevel() {
		return maxZoom;
	}

	/** Stand-in accessor: see getMaxZoomLevel. */
	public float getMinZoomLevel() {
		return minZoom;
	}

	/** Stand-in accessor: the app's marker-click listener, or null. */
	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	/** Stand-in accessor: the app's map-click listener, or null. */
	public OnMapClickListener getOnMapClickListener() {
		return onMapClickListener;
	}

	/** Stand-in accessor: the app's map-touch listener, or null. */
	public OnMapTouchListener getOnMapTouchListener() {
		return onMapTouchListener;
	}

	/** Stand-in accessor: the app's map-status listener, or null. */
	public OnMapStatusChangeListener getOnMapStatusChangeListener() {
		return onMapStatusChangeListener;
	}
}
