/*
 * Lets the user choose or edit the vehicle for one booking entry, passed in as "wrapper" with its
 * index "position", and returns it to the caller. onCreate loads saved vehicles from the local
 * database, removes those whose licence matches an entry in "items", then waits for booking
 * descriptions from a broadcaster. Only an ONLINE response builds the list: a vehicle detail
 * section followed by a saved vehicles section, rebuilt in that order after each pick or delete. A
 * continue button slides in while input is valid and on click stores the vehicle and finishes with
 * it as the result.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.PassengerDetailsWrapper;
import com.belleria.models.PassengerModel;
import com.belleria.models.PassengerWrapper;
import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.SimpleDialog;
import com.belleria.utils.Utils;
import com.belleria.utils.VehiclesEditAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleEditActivity extends BaseActivity {
	private RecyclerView vehiclesTable;
	private TextView cancel;
	private RelativeLayout continue_button;
	private CircularProgressView progressView;
	private int position;
	private ArrayList<PassengerWrapper> items;
	private PassengerWrapper wrapper;

	private BookingDescriptionsResponse bookingDescriptionsResponse;
	private VehiclesEditAdapter adapter;
	private final int gridColumns = 1;
	private final int gridDefaultColumns = 1;
	private List<PassengerModel> savedVehicles;
	private final List<PassengerDetailsWrapper> wrappers = new ArrayList<>();
	/**
	 * isAnimating blocks slide calls while an animation runs; isButtonVisible records where the
	 * last accepted slide call moved the button bar.
	 */
	private boolean isAnimating = false;
	private boolean isButtonVisible = false;
	private ItinerariesResponse.ItineraryDetails itineraryDetails;

	/**
	 * Replaces the model's vehicle type with the booking descriptions entry that has the same
	 * abbreviation, then copies the old meters value onto it, so the entered length is kept while
	 * the rest comes from the response. That entry object from the response is itself changed. A
	 * null model or one without a type is returned as is, and with no matching abbreviation the
	 * model is unchanged.
	 */
	private PassengerModel addVehicleTypeToVehicle(PassengerModel model) {
		if(model == null || model.getVehicleTypeDescription() == null) return model;

		for (BookingDescriptionsResponse.VehicleTypeDescription vehicleTypeDescription : bookingDescriptionsResponse.getVehicleTypeDescriptions()) {
			if (vehicleTypeDescription.getVehicleTypeAbbr().equals(model.getVehicleTypeDescription().getVehicleTypeAbbr())) {
				BookingDescriptionsResponse.VehicleTypeDescription previousTypeDescription = model.getVehicleTypeDescription();
				model.setVehicleTypeDescription(vehicleTypeDescription);
				model.getVehicleTypeDescription().setMeters(previousTypeDescription.getMeters());
			}
		}
		return model;
	}

	private boolean primaryExists() {
		return wrapper != null;
	}

	/**
	 * Appends the saved vehicles section, so createVehicleDetailWrappers, which clears the list,
	 * must run first. wrapper must be set, since each saved vehicle's licence is compared with its
	 * passenger's.
	 */
	private void createSavedVehicleWrappers() {
		PassengerDetailsWrapper header = new PassengerDetailsWrapper();
		header.setType(Constants.PassengerCellType.HEADER);
		header.setHeader(getString(R.string.saved_vehicles_header));
		wrappers.add(header);

		int showingVehicles = 0;
		for(PassengerModel vehicle : savedVehicles) {
			// The primary flag is recomputed here from the licence comparison, and primary
			// vehicles are left out of this section.
			vehicle.setPrimary(vehicle.getLicenceNumber().equals(wrapper.getPassenger().getLicenceNumber()));
			if((vehicle.isShowing() && !primaryExists()) || vehicle.isPrimary()) {
				continue;
			} else {
				showingVehicles++;
			}
			vehicle = addVehicleTypeToVehicle(vehicle);

			PassengerDetailsWrapper wrapper = new PassengerDetailsWrapper();
			wrapper.setType(Constants.PassengerCellType.SAVED_VEHICLE);
			wrapper.setBookingDescriptions(bookingDescriptionsResponse);
			wrapper.setPassenger(vehicle);
			wrappers.add(wrapper);
		}

		// When nothing was added, the last element is still the header, so removing it drops the
		// whole section. Three saved vehicles with one primary give a header, two rows and an
		// EMPTY spacer.
		if(showingVehicles == 0) {
			wrappers.remove(wrappers.size() -1);
		} else {
			PassengerDetailsWrapper empty = new PassengerDetailsWrapper();
			empty.setType(Constants.PassengerCellType.EMPTY);
			wrappers.add(empty);
		}
	}

	/**
	 * Rebuilds the list from scratch with a header, one editable VEHICLE cell and an EMPTY spacer.
	 * The cell gets the edited entry's passenger when it has a vehicle type, otherwise a new blank
	 * PassengerModel, and in both cases the entry's position.
	 */
	private void createVehicleDetailWrappers() {
		wrappers.clear();
		PassengerDetailsWrapper vehicleHeader = new PassengerDetailsWrapper();
		vehicleHeader.setType(Constants.PassengerCellType.HEADER);
		vehicleHeader.setHeader(getString(R.string.vehicle_details));
		wrappers.add(vehicleHeader);

		PassengerDetailsWrapper vehicleWrapper = new PassengerDetailsWrapper();
		vehicleWrapper.setType(Constants.PassengerCellType.VEHICLE);
		if(wrapper == null || wrapper.getPassenger().getVehicleTypeDescription() == null) {
			vehicleWrapper.setPassenger(new PassengerModel());
			vehicleWrapper.setPosition(wrapper.getPosition());
		} else {
			vehicleWrapper.setPassenger(wrapper.getPassenger());
			vehicleWrapper.setPosition(wrapper.getPosition());
		}
		vehicleWrapper.setBookingDescriptions(bookingDescriptionsResponse);
		wrappers.add(vehicleWrapper);

		PassengerDetailsWrapper empty = new PassengerDetailsWrapper();
		empty.setType(Constants.PassengerCellType.EMPTY);
		wrappers.add(empty);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		updateToolbarText(getString(R.string.passengers_vehicles_dialog_title));
	}

	/**
	 * Moves the button bar up by 69dp converted to pixels and fades it in; with isTransitioning
	 * the duration is 0, so the change is immediate. A call made while an animation runs is
	 * dropped without changing isButtonVisible.
	 */
	private void slideContinueButtonUp(boolean isTransitioning) {
		if (isButtonVisible) return;

		if (!isAnimating) {
			isButtonVisible = true;
			float height = Utils.convertDpToPixel(69, this);
			final ViewGroup buttons = findViewById(R.id.buttons_layout);
			final ViewGroup vehicleDetailsLayout = findViewById(R.id.vehicles_table);
			int duration = Constants.SLIDE_DELAY_TIME;
			if(isTransitioning) {
				duration = 0;
			}
			buttons.animate().translationYBy(-height).alpha(1.0f).setDuration(duration)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						isAnimating = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) vehicleDetailsLayout.getLayoutParams();
						// Once the bar is up, the table's bottom margin is set to the bar height
						// so the bar does not cover the last rows.
						margin.bottomMargin = (int) height;
						vehicleDetailsLayout.setLayoutParams(margin);
						vehicleDetailsLayout.invalidate();
						isAnimating = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						isAnimating = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
		}
	}

	/**
	 * Mirrors slideContinueButtonUp: moves the bar down by the same height, fades it out and, when
	 * done, sets the table's bottom margin to minus that height.
	 */
	private void slideContinueButtonDown(boolean isTransitioning) {
		if (!isButtonVisible) return;
		if (!isAnimating) {
			isButtonVisible = false;
			float height = Utils.convertDpToPixel(69, this);
			final ViewGroup buttons = findViewById(R.id.buttons_layout);
			final ViewGroup vehicleDetailsLayout = findViewById(R.id.vehicles_table);
			int duration = Constants.SLIDE_DELAY_TIME;
			if(isTransitioning) {
				duration = 0;
			}
			buttons.animate().translationYBy(height).alpha(0.0f).setDuration(duration)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						isAnimating = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) vehicleDetailsLayout.getLayoutParams();
						margin.bottomMargin = (int) -height;
						vehicleDetailsLayout.setLayoutParams(margin);
						vehicleDetailsLayout.invalidate();
						isAnimating = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						isAnimating = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
		}
	}

	/**
	 * Hides the keyboard when a touch ends outside the focused EditText. The touch is dispatched
	 * first, so focus may already have moved, or be gone, in which case nothing is done.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		boolean result = super.dispatchTouchEvent(ev);

		if( v instanceof EditText && getCurrentFocus() != null ) {
			v = getCurrentFocus();
			int scrcoords[] = new int[2];
			v.getLocationOnScreen(scrcoords);
			// These convert the raw screen point into the focused view's parent coordinates. For a
			// view at left 10 whose screen x is 110, a touch at raw x 150 gives 150 + 10 - 110 =
			// 50, which lies inside the range from 10 up to the view's right edge.
			float x = ev.getRawX() + v.getLeft() - scrcoords[0];
			float y = ev.getRawY() + v.getTop() - scrcoords[1];
			// Only a finished touch outside the view's bounds hides the keyboard; touches inside
			// it keep the keyboard open.
			if(ev.getAction() == MotionEvent.ACTION_UP
				&& (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow((getWindow().getCurrentFocus()).getWindowToken(),0);
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.sentFirebaseScreenEvent(this.getString(R.string.vehicle_edit_activity_event));
		setContentView(R.layout.activity_vehicle_edit);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// The loops below dereference items and wrapper, so the caller must pass both extras.
			items = (ArrayList<PassengerWrapper>) extras.getSerializable("items");
			wrapper = (PassengerWrapper) extras.getSerializable("wrapper");
			position = extras.getInt("position");
			itineraryDetails = (ItinerariesResponse.ItineraryDetails) extras.getSerializable("itineraryDetails");
		}

		// The keyboard stays hidden on entry, and the window pans rather than resizes when it
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		savedVehicles = Cache.getDbClient().getSavedVehicles();

		// Removes saved vehicles whose licence number matches an entry in items, so a vehicle
		// already in the booking is not offered again.
		for(PassengerWrapper passenger : items) {
			for(int i = 0; i < savedVehicles.size(); i++) {
				if (savedVehicles.get(i) != null && passenger != null && passenger.getPassenger() != null) {
					if (savedVehicles.get(i).getLicenceNumber().equals(passenger.getPassenger().getLicenceNumber())) {
						savedVehicles.remove(i);
					}
				}
			}
		}

		// Marks remaining matches as not showing, and copies the edited entry's primary flag onto
		// the saved vehicle with the same licence number.
		for(PassengerWrapper passenger : items) {
			for (int i = 0; i < savedVehicles.size(); i++) {
				if(passenger != null && passenger.getPassenger() != null && passenger.getPassenger().getLicenceNumber() != null && savedVehicles.get(i).getLicenceNumber() != null) {
					if (passenger.getPassenger().getLicenceNumber().equals(savedVehicles.get(i).getLicenceNumber())) {
						savedVehicles.get(i).setShowing(false);
					}
				}
				if(savedVehicles.get(i).getLicenceNumber().equals(wrapper.getPassenger().getLicenceNumber())) {
					savedVehicles.get(i).setPrimary(wrapper.getPassenger().isPrimary());
				}
			}
		}

		vehiclesTable = findViewById(R.id.vehicles_table);
		cancel = findViewById(R.id.cancel);
		continue_button = findViewById(R.id.continue_button);
		progressView = findViewById(R.id.progress_view);
		// The vehicle comes from the adapter's current selection. It is saved to the database and
		// returned with position, so the caller knows which entry to update. A licence shorter
		// than four characters shows a dialog instead and the screen stays open.
		continue_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PassengerModel passenger = adapter.getSelectedVehicleModel();
				if(validateRegistration(passenger)) {
					Cache.getDbClient().insertVehicle(passenger);
					Intent intent = getIntent();
					intent.putExtra("selectedVehicle", passenger);
					intent.putExtra("position", position);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					showValidationDialog();
				}
			}
		});

		// Nothing is listed until this subscription delivers booking descriptions, since the cells
		// need the vehicle types from them.
		new JsonBroadcaster<BookingDescriptionsResponse>().subscribe(this.getString(R.string.get_booking_descriptions_key), bookingDescriptionsListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is a final field, so the same instance given to subscribe is removed here.
		new JsonBroadcaster<BookingDescriptionsResponse>().unsubscribe(this.getString(R.string.get_booking_descriptions_key), bookingDescriptionsListener);
	}

	private final JsonResponseListener bookingDescriptionsListener = new JsonResponseListener() {
		@Override
		public void onResponseFinished(Response response, Constants.DataStatus status) {
			// Any status other than ONLINE shows the general error dialog and leaves the progress
			// view visible.
			if(status == Constants.DataStatus.ONLINE) {
				progressView.setVisibility(View.GONE);

				bookingDescriptionsResponse = (BookingDescriptionsResponse) response.getResponse();

				createVehicleDetailWrappers();

				createSavedVehicleWrappers();

				vehiclesTable.setHasFixedSize(true);

				GridLayoutManager gridLayoutManager = new GridLayoutManager(VehicleEditActivity.this, gridColumns);
				gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						return gridDefaultColumns;
					}
				});
				gridLayoutManager.setAutoMeasureEnabled(true);

				vehiclesTable.setLayoutManager(gridLayoutManager);

				adapter = new VehiclesEditAdapter(VehicleEditActivity.this, wrappers);
				vehiclesTable.setAdapter(adapter);
				// Edits toggle the continue button without animation. Picking a saved vehicle puts
				// it in the edited entry, marks it selected and showing while clearing both flags
				// on every other saved vehicle, then rebuilds both sections.
				adapter.setListener(new VehiclesEditAdapter.ItemClickListener() {
					@Override
					public void onItemChanged(int position, PassengerModel item) {
						if(validateInput(item)) {
							slideContinueButtonUp(true);
						} else {
							slideContinueButtonDown(true);
						}
					}

					@Override
					public void onItemClicked(int position, PassengerDetailsWrapper item) {
						// After this, the picked vehicle's licence matches wrapper, so the rebuild
						// shows it in the detail section and drops it from the saved list as
						// primary.
						wrapper.setPassenger(item.getPassenger());
						for(int i = 0; i < savedVehicles.size(); i++) {
							if(item != null && item.getPassenger() != null && item.getPassenger().getLicenceNumber() != null && savedVehicles.get(i).getLicenceNumber() != null
									&& item.getPassenger().getLicenceNumber().equals(savedVehicles.get(i).getLicenceNumber())) {
								savedVehicles.get(i).setSelected(true);
								savedVehicles.get(i).setShowing(true);
								slideContinueButtonUp(false);
								vehiclesTable.smoothScrollToPosition(0);
							} else {
								savedVehicles.get(i).setSelected(false);
								savedVehicles.get(i).setShowing(false);
							}
						}
						createVehicleDetailWrappers();
						createSavedVehicleWrappers();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onItemDelete(int position, PassengerDetailsWrapper item) {
						// index falls back to 0 when no licence number matches, so the first saved
						// vehicle would be removed.
						wrappers.remove(position);
						int index = 0;
						for(int i = 0; i < savedVehicles.size(); i++) {
							if(savedVehicles.get(i).getLicenceNumber().equals(item.getPassenger().getLicenceNumber())) {
								index = i;
							}
						}
						// The vehicle is removed from the in-memory list and from the database
						// before both sections are rebuilt from savedVehicles.
						savedVehicles.remove(index);
						Cache.getDbClient().deleteVehicle(item.getPassenger());
						createVehicleDetailWrappers();
						createSavedVehicleWrappers();
						adapter.notifyDataSetChanged();
					}
				});

			} else {
				showGeneralErrorDialog();
			}
		}
	};

	/**
	 * Accepts licence numbers of at least four characters, so "AB1" is rejected and "AB12" passes.
	 */
	private boolean validateRegistration(PassengerModel passengerModel) {
		return passengerModel.getLicenceNumber().length() >= 4;
	}

	/**
	 * A vehicle type and a non-empty licence number are required. The camper type, matched by an
	 * abbreviation from resources, also needs meters strictly between 0 and 100, so a camper with
	 * 0 meters fails while any other type passes with 0 meters.
	 */
	private boolean validateInput(PassengerModel passenger) {
		boolean vehicle = passenger.getVehicleTypeDescription() != null;
		boolean number = passenger.getLicenceNumber() != null && passenger.getLicenceNumber().length() > 0;
		boolean campervan = vehicle && passenger.getVehicleTypeDescription().getVehicleTypeAbbr().equals(getString(R.string.vehicle_camper_abbreviation));
		boolean meters = vehicle && passenger.getVehicleTypeDescription().getMeters() < 100 && passenger.getVehicleTypeDescription().getMeters() > 0;

		if(vehicle && number) {
			if(campervan && meters) {
				return true;
			} else if(!campervan) {
				return true;
			}
		}
		return false;
	}

	protected void showValidationDialog() {
		if(!isFinishing()) {
			SimpleDialog simpleDialog = new SimpleDialog();
			simpleDialog.setMessage(getString(R.string.registration_number_length_validation_message));
			simpleDialog.show(getFragmentManager().beginTransaction(), "registrationNumberValidationDialog");
		}
	}
}
