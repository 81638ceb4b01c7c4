/*
 * Shows one of four forms (contact, e-news, owner or register), picked by a FormType argument, and
 * keeps what the user enters in model objects that outlive the views. onCreate reads the type and
 * restores or creates the models, onCreateView inflates the matching layout, and onStart calls
 * checkInit, which first loads the country list and then fills every edit and spinner from the
 * models. The edit and spinner views report each change back through the callback methods, which
 * write it into contentItem or ownerItem. The send button builds a Form for the type, validates it
 * and hands it to a FormSender, whose callbacks close the progress dialog and report the outcome.
 * isSending and progressDialog are the state shared between sending, the lifecycle methods and the
 * saved state.
 */
package com.calletro.customerservice.ui.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.ContentLoader;
import com.calletro.customerservice.data.ContentLoaderCallback;
import com.calletro.customerservice.data.form.ContactForm;
import com.calletro.customerservice.data.form.ENewsForm;
import com.calletro.customerservice.data.form.Form;
import com.calletro.customerservice.data.form.FormContentItem;
import com.calletro.customerservice.data.form.FormOwnerItem;
import com.calletro.customerservice.data.form.FormSender;
import com.calletro.customerservice.data.form.FormSenderCallback;
import com.calletro.customerservice.data.form.MyCalletroForm;
import com.calletro.customerservice.data.form.OwnerForm;
import com.calletro.customerservice.data.model.ContactItem;
import com.calletro.customerservice.data.model.CountryItem;
import com.calletro.customerservice.ui.base.BaseContentFragment;
import com.calletro.customerservice.util.DialogProgress;
import com.calletro.customerservice.widgets.FormEditCallback;
import com.calletro.customerservice.widgets.FormEditView;
import com.calletro.customerservice.widgets.FormHeaderView;
import com.calletro.customerservice.widgets.FormSpinnerCallback;
import com.calletro.customerservice.widgets.FormSpinnerView;

import java.util.ArrayList;

/**
 * Acts as the callback target for four sources at once: edit views, spinner views, the country
 * loader and the form sender, so all of them report into the same model fields.
 */
public class FormFragment extends BaseContentFragment implements FormEditCallback, FormSpinnerCallback, ContentLoaderCallback, FormSenderCallback {

	/**
	 * newInstance stores the FormType under this key and onCreate reads it back with a cast, so
	 * the value stored here must be a FormType.
	 */
	static final public String ARGUMENT_FORM_TYPE = "ARGUMENT_FORM_TYPE";

	/**
	 * Visible while countries load; checkInit hides it once they arrive, and showFormError hides
	 * it as well.
	 */
	@BindView(R.id.load_indicator)
	ProgressBar loadIndicator;

	/**
	 * Made INVISIBLE rather than GONE during loading, so it keeps its place in the layout while
	 * the indicator shows.
	 */
	@BindView(R.id.scroll_view)
	ScrollView scrollView;

	@BindView(R.id.cont_form_header)
	@Nullable
	FormHeaderView headerView;

	/**
	 * Controller
	 */
	private FormType type;
	/**
	 * Model for the contact, e-news and register forms: created empty in onCreate or restored from
	 * saved state, written by the edit and spinner callbacks, and passed to the matching Form when
	 * sending.
	 */
	private FormContentItem contentItem;
	/**
	 * Set through setContactItem and may still be null; it feeds the contact header and the choice
	 * between the two aircraft model lists.
	 */
	private ContactItem contactItem;
	/**
	 * Model for the owner form: the aircraft and originator fields plus three FormContentItem
	 * people, one each for owner, operator and other.
	 */
	private FormOwnerItem ownerItem;
	/**
	 * Null until the country loader succeeds; checkInit uses null here to decide between loading
	 * and filling the form.
	 */
	private ArrayList<CountryItem> countryItems;
	/**
	 * Read only when building the register form.
	 */
	private String registerUrl;
	/**
	 * True from the moment sendFeedback starts until a sender callback or showFormError clears it;
	 * it is saved with the state so onStart can show the dialog again.
	 */
	private boolean isSending;

	/**
	 * Sending progress
	 */
	private DialogProgress progressDialog;

	/**
	 * Static forms factory methods
	 */

	static public FormFragment newInstance(final FormType type) {
		// Passing the type in the argument bundle lets the framework hand it back when it
		// recreates the fragment, which a constructor parameter would not do.
		final Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_FORM_TYPE, type);

		final FormFragment fragment = new FormFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Init
	 */

	private void checkInit() {
		// This is called from onStart, the setters, the country loader and a finished send, so it
		// must tolerate repeats. It does nothing while detached or without its view. Until
		// countries arrive it shows the spinner and starts a load. Once they arrive it fills every
		// view from the model.
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (countryItems != null) {
			loadIndicator.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// Refilling the fields can leave the view scrolled somewhere in the middle, so the
			// form is brought back to the top.
			scrollView.fullScroll(ScrollView.FOCUS_UP);

			setupEdits();
			setupSpinners();

			// Clears whatever field took focus while the views were being filled.
			getView().clearFocus();
		} else {
			loadIndicator.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.INVISIBLE);

			// Each call made before the countries arrive starts another load, for example onStart
			// followed by setURL.
			loadCountries();
		}
	}

	/** Loads the countries; does nothing once detached. */
	private void loadCountries() {
		if (getActivity() == null) {
			return;
		}
		// The result comes back to this fragment through contentLoaderDidFinish or
		// contentLoaderDidFail.
		ContentLoader loader = new ContentLoader(getActivity(), this, ContentLoader.ContentType.ContentTypeCountry, null);
		loader.loadContent();
	}

	/**
	 * Sending
	 */

	@OnClick(R.id.btn_send)
	public void sendBtnClicked() {
		sendFeedback();
	}

	/**
	 * Sends the form that matches the current type. Every path ends in exactly one of
	 * showFormError, formSenderDidFinish or formSenderDidFail, and each of these clears isSending
	 * and dismisses the dialog.
	 */
	private void sendFeedback() {
		// Set before the dialog is shown, so a save and restore that happens during the send keeps
		// the sending state.
		isSending = true;
		showSendingDialog();
		// Keeps the soft keyboard hidden while the progress dialog is up.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final FormSender sender = new FormSender(this);

		// The four branches cover every FormType, so form stays null only when type itself is
		// null; that case then takes the showFormError path.
		Form form = null;
		if (type == FormType.FormTypeContact) {
			form = new ContactForm(getActivity(), contactItem, contentItem);
		} else if (type == FormType.FormTypeENews) {
			form = new ENewsForm(getActivity(), contentItem);
		} else if (type == FormType.FormTypeOwner) {
			// The owner form reads only ownerItem; contentItem and contactItem play no part in it.
			form = new OwnerForm(getActivity(), ownerItem);
		} else if (type == FormType.FormTypeRegister) {
			// registerUrl may still be null here if setURL has not been called; it is passed on
			// exactly as stored.
			form = new MyCalletroForm(getActivity(), registerUrl, contentItem);
		}

		/**
		 * Send form
		 */
		if (form == null || !form.validate()) {
			// When validation fails no request is made and no sender callback follows, so this
			// call alone has to undo the sending state.
			showFormError();
		} else {
			// Its result arrives later in formSenderDidFinish or formSenderDidFail.
			form.send(sender);
		}
	}

	/**
	 * Setup Form
	 */

	private void setupEdits() {
		if (getView() == null) {
			return;
		}

		if (type == FormType.FormTypeOwner) {
			// All of these ids belong to the owner layout; every found view is dereferenced
			// without a check.
			FormEditView cf_ac_manufserno = getView().findViewById(R.id.cf_ac_manufserno);
			FormEditView cf_ac_newregno = getView().findViewById(R.id.cf_ac_newregno);
			FormEditView cf_ac_salesdate = getView().findViewById(R.id.cf_ac_salesdate);
			FormEditView cf_ac_salescenter = getView().findViewById(R.id.cf_ac_salescenter);
			FormEditView cf_ac_servicecenter = getView().findViewById(R.id.cf_ac_servicecenter);

			FormEditView cf_ac_flighthrs = getView().findViewById(R.id.cf_ac_flighthrs);
			FormEditView cf_ac_landings = getView().findViewById(R.id.cf_ac_landings);

			FormEditView cf_ac_engsn = getView().findViewById(R.id.cf_ac_enginesn);
			FormEditView cf_ac_engtsn = getView().findViewById(R.id.cf_ac_enginetsn);
			FormEditView cf_ac_propsn = getView().findViewById(R.id.cf_ac_propsn);
			FormEditView cf_ac_proptsn = getView().findViewById(R.id.cf_ac_proptsn);

			FormEditView cf_nameorig = getView().findViewById(R.id.cf_nameorig);
			FormEditView cf_function = getView().findViewById(R.id.cf_function);
			FormEditView cf_date = getView().findViewById(R.id.cf_date);
			FormEditView cf_phone = getView().findViewById(R.id.cf_phone);
			FormEditView cf_email = getView().findViewById(R.id.cf_email);

			cf_ac_manufserno.setCallback(this);
			cf_ac_newregno.setCallback(this);
			cf_ac_salesdate.setCallback(this);
			cf_ac_salescenter.setCallback(this);
			cf_ac_servicecenter.setCallback(this);

			cf_ac_flighthrs.setCallback(this);
			cf_ac_landings.setCallback(this);

			cf_ac_engsn.setCallback(this);
			cf_ac_engtsn.setCallback(this);
			cf_ac_propsn.setCallback(this);
			cf_ac_proptsn.setCallback(this);

			cf_nameorig.setCallback(this);
			cf_function.setCallback(this);
			cf_date.setCallback(this);
			cf_phone.setCallback(this);
			cf_email.setCallback(this);

			cf_ac_manufserno.editText.setText(ownerItem.getSerialNo());
			cf_ac_newregno.editText.setText(ownerItem.getNewRegNo());
			cf_ac_salesdate.editText.setText(ownerItem.getSalesDate());
			cf_ac_salescenter.editText.setText(ownerItem.getSalesCenter());
			cf_ac_servicecenter.editText.setText(ownerItem.getServiceCenter());

			cf_ac_flighthrs.editText.setText(ownerItem.getFlighthrs());
			cf_ac_landings.editText.setText(ownerItem.getLandings());

			cf_ac_engsn.editText.setText(ownerItem.getEngineSN());
			cf_ac_engtsn.editText.setText(ownerItem.getEngineTSN());
			cf_ac_propsn.editText.setText(ownerItem.getPropellerSN());
			cf_ac_proptsn.editText.setText(ownerItem.getPropellerTSN());

			cf_nameorig.editText.setText(ownerItem.getNameOfOriginator());
			cf_function.editText.setText(ownerItem.getFunction());
			cf_date.editText.setText(ownerItem.getDate());
			cf_phone.editText.setText(ownerItem.getPhone());
			cf_email.editText.setText(ownerItem.getEmail());

			// Three passes: pass 0 uses the owner person and the cf_ow ids, pass 1 swaps in the
			// operator and the cf_op ids, and pass 2 swaps in the other person and the cf_ot ids.
			// The owner views are looked up on every pass and then replaced on passes 1 and 2.
			for (int i = 0; i < 3; i++) {
				FormContentItem person = ownerItem.getOwner();
				FormEditView cf_ow_flname = getView().findViewById(R.id.cf_ow_flname);
				FormEditView cf_ow_contact = getView().findViewById(R.id.cf_ow_contact);
				FormEditView cf_ow_function = getView().findViewById(R.id.cf_ow_function);
				FormEditView cf_ow_address_1 = getView().findViewById(R.id.cf_ow_address_1);
				FormEditView cf_ow_address_2 = getView().findViewById(R.id.cf_ow_address_2);
				FormEditView cf_ow_city = getView().findViewById(R.id.cf_ow_city);
				FormEditView cf_ow_zip = getView().findViewById(R.id.cf_ow_zip);
				FormEditView cf_ow_state = getView().findViewById(R.id.cf_ow_state);
				FormEditView cf_ow_phone = getView().findViewById(R.id.cf_ow_phone);
				FormEditView cf_ow_fax = getView().findViewById(R.id.cf_ow_fax);
				FormEditView cf_ow_email = getView().findViewById(R.id.cf_ow_email);

				if (i == 1) {
					person = ownerItem.getOperator();
					cf_ow_flname = getView().findViewById(R.id.cf_op_flname);
					cf_ow_contact = getView().findViewById(R.id.cf_op_contact);
					cf_ow_function = getView().findViewById(R.id.cf_op_function);
					cf_ow_address_1 = getView().findViewById(R.id.cf_op_address_1);
					cf_ow_address_2 = getView().findViewById(R.id.cf_op_address_2);
					cf_ow_city = getView().findViewById(R.id.cf_op_city);
					cf_ow_zip = getView().findViewById(R.id.cf_op_zip);
					cf_ow_state = getView().findViewById(R.id.cf_op_state);
					cf_ow_phone = getView().findViewById(R.id.cf_op_phone);
					cf_ow_fax = getView().findViewById(R.id.cf_op_fax);
					cf_ow_email = getView().findViewById(R.id.cf_op_email);
				} else if (i == 2) {
					person = ownerItem.getOther();
					cf_ow_flname = getView().findViewById(R.id.cf_ot_flname);
					cf_ow_contact = getView().findViewById(R.id.cf_ot_contact);
					cf_ow_function = getView().findViewById(R.id.cf_ot_function);
					cf_ow_address_1 = getView().findViewById(R.id.cf_ot_address_1);
					cf_ow_address_2 = getView().findViewById(R.id.cf_ot_address_2);
					cf_ow_city = getView().findViewById(R.id.cf_ot_city);
					cf_ow_zip = getView().findViewById(R.id.cf_ot_zip);
					cf_ow_state = getView().findViewById(R.id.cf_ot_state);
					cf_ow_phone = getView().findViewById(R.id.cf_ot_phone);
					cf_ow_fax = getView().findViewById(R.id.cf_ot_fax);
					cf_ow_email = getView().findViewById(R.id.cf_ot_email);
				}

				cf_ow_flname.setCallback(this);
				cf_ow_contact.setCallback(this);
				cf_ow_function.setCallback(this);
				cf_ow_address_1.setCallback(this);
				cf_ow_address_2.setCallback(this);
				cf_ow_city.setCallback(this);
				cf_ow_zip.setCallback(this);
				cf_ow_state.setCallback(this);
				cf_ow_phone.setCallback(this);
				cf_ow_fax.setCallback(this);
				cf_ow_email.setCallback(this);

				// Some fields of FormContentItem are reused here: the second address line shows
				// the company, state shows recommend and function shows position.
				// contactEditDidChangeText writes them back to the same fields, so any change to
				// this mapping must be made in both places.
				cf_ow_flname.editText.setText(person.getfName());
				cf_ow_contact.editText.setText(person.getContact());
				cf_ow_function.editText.setText(person.getPosition());
				cf_ow_address_1.editText.setText(person.getStreet());
				cf_ow_address_2.editText.setText(person.getCompany());
				cf_ow_city.editText.setText(person.getCity());
				cf_ow_zip.editText.setText(person.getZip());
				cf_ow_state.editText.setText(person.getRecommend());
				cf_ow_phone.editText.setText(person.getPhone());
				cf_ow_fax.editText.setText(person.getFax());
				cf_ow_email.editText.setText(person.getMail());
			}

		} else {

			// These ids are shared by the contact, e-news and register layouts.
			FormEditView cf_fname = getView().findViewById(R.id.cf_fname);
			FormEditView cf_name = getView().findViewById(R.id.cf_name);
			FormEditView cf_company = getView().findViewById(R.id.cf_company);
			FormEditView cf_street = getView().findViewById(R.id.cf_street);
			FormEditView cf_city = getView().findViewById(R.id.cf_city);
			FormEditView cf_zip = getView().findViewById(R.id.cf_zip);
			FormEditView cf_phone = getView().findViewById(R.id.cf_phone);
			FormEditView cf_fax = getView().findViewById(R.id.cf_fax);
			FormEditView cf_email = getView().findViewById(R.id.cf_email);

			FormEditView cf_ac_serial = getView().findViewById(R.id.cf_ac_serial);
			FormEditView cf_ac_hours = getView().findViewById(R.id.cf_ac_hours);
			FormEditView cf_ac_cycles = getView().findViewById(R.id.cf_ac_cycles);
			FormEditView cf_ac_home = getView().findViewById(R.id.cf_ac_home);
			FormEditView cf_ac_center = getView().findViewById(R.id.cf_ac_center);
			FormEditView cf_ac_insp = getView().findViewById(R.id.cf_ac_insp);

			FormEditView cf_message = getView().findViewById(R.id.cf_message);

			cf_fname.setCallback(this);
			cf_name.setCallback(this);
			cf_company.setCallback(this);
			cf_street.setCallback(this);
			cf_city.setCallback(this);
			cf_zip.setCallback(this);
			cf_phone.setCallback(this);
			cf_fax.setCallback(this);
			cf_email.setCallback(this);

			cf_ac_serial.setCallback(this);
			cf_ac_hours.setCallback(this);
			cf_ac_cycles.setCallback(this);
			cf_ac_home.setCallback(this);
			cf_ac_center.setCallback(this);
			cf_ac_insp.setCallback(this);

			cf_message.setCallback(this);

			cf_fname.editText.setText(contentItem.getfName());
			cf_name.editText.setText(contentItem.getlName());
			cf_company.editText.setText(contentItem.getCompany());
			cf_street.editText.setText(contentItem.getStreet());
			cf_city.editText.setText(contentItem.getCity());
			cf_zip.editText.setText(contentItem.getZip());
			cf_phone.editText.setText(contentItem.getPhone());
			cf_fax.editText.setText(contentItem.getFax());
			cf_email.editText.setText(contentItem.getMail());

			cf_ac_serial.editText.setText(contentItem.getApSerial());
			cf_ac_hours.editText.setText(contentItem.getApHours());
			cf_ac_cycles.editText.setText(contentItem.getApCycles());
			cf_ac_home.editText.setText(contentItem.getApHome());
			cf_ac_center.editText.setText(contentItem.getApCenter());
			cf_ac_insp.editText.setText(contentItem.getApInspection());

			cf_message.editText.setText(contentItem.getMessage());

			// Only the contact layout has a recommend field.
			if (type == FormType.FormTypeContact) {
				FormEditView cf_recommend = getView().findViewById(R.id.cf_recommend);
				cf_recommend.setCallback(this);
				cf_recommend.editText.setText(contentItem.getRecommend());
			}
		}
	}

	/**
	 * Connects the spinners to this fragment, attaches the country and model lists, and selects
	 * the stored values. Like setupEdits, it runs again on each checkInit once countries are
	 * loaded.
	 */
	private void setupSpinners() {
		if (getView() == null) {
			return;
		}

		if (type == FormType.FormTypeOwner) {
			FormSpinnerView cf_oo_reason = getView().findViewById(R.id.cf_oo_reason);
			FormSpinnerView cf_ac_type = getView().findViewById(R.id.cf_ac_type);
			FormSpinnerView cf_ow_country = getView().findViewById(R.id.cf_ow_country);
			FormSpinnerView cf_op_country = getView().findViewById(R.id.cf_op_country);
			FormSpinnerView cf_ot_country = getView().findViewById(R.id.cf_ot_country);

			cf_oo_reason.setCallback(this);
			cf_ac_type.setCallback(this);
			cf_ow_country.setCallback(this);
			cf_op_country.setCallback(this);
			cf_ot_country.setCallback(this);

			// Attaching a country adapter reports its default entry to the callback, which
			// overwrites the stored country, so the stored ones are taken first and restored after.
			CountryItem ownerCountry = ownerItem.getOwner().getCountry();
			CountryItem operatorCountry = ownerItem.getOperator().getCountry();
			CountryItem otherCountry = ownerItem.getOther().getCountry();
			cf_ow_country.setAdapterForCountries(countryItems);
			cf_op_country.setAdapterForCountries(countryItems);
			cf_ot_country.setAdapterForCountries(countryItems);

			// Reason and aircraft type have no adapter attached here, so their stored values can
			// be set directly.
			cf_oo_reason.setupValue(ownerItem.getReason());
			cf_ac_type.setupValue(ownerItem.getAcType());
			cf_ow_country.setupValue(ownerCountry);
			cf_op_country.setupValue(operatorCountry);
			cf_ot_country.setupValue(otherCountry);
		} else {

			FormSpinnerView cf_prefix = getView().findViewById(R.id.cf_prefix);
			FormSpinnerView cf_country = getView().findViewById(R.id.cf_country);
			FormSpinnerView cf_position = getView().findViewById(R.id.cf_position);
			FormSpinnerView cf_ac_model = getView().findViewById(R.id.cf_ac_model);

			cf_ac_model.setCallback(this);
			cf_prefix.setCallback(this);
			cf_country.setCallback(this);
			cf_position.setCallback(this);

			// Attaching an adapter reports its first or default entry to the callback, which
			// overwrites the stored value, so the stored country and model are taken first.
			CountryItem country = contentItem.getCountry();
			String apModel = contentItem.getApModel();
			cf_country.setAdapterForCountries(countryItems);

			// The register form always lists all models. The other forms use the PC-12 list only
			// when the contact item is of type PC12, and use the PC-6 list when it is of any other
			// type or is still null.
			if (type == FormType.FormTypeRegister) {
				cf_ac_model.setAdapterForRessourceID(R.array.cf_ac_model_all);
			} else {
				if (contactItem != null && contactItem.getType() == ContactItem.ContactType.ContactTypePC12) {
					cf_ac_model.setAdapterForRessourceID(R.array.cf_ac_model_pc12);
				} else {
					cf_ac_model.setAdapterForRessourceID(R.array.cf_ac_model_pc6);
				}
			}

			// Prefix and position are read straight from the model at this point, because only the
			// country and model spinners get a new adapter above.
			cf_prefix.setupValue(contentItem.getPrefix());
			cf_country.setupValue(country);
			cf_position.setupValue(contentItem.getPosition());
			cf_ac_model.setupValue(apModel);

			// Only the contact layout has the contact spinner.
			if (type == FormType.FormTypeContact) {
				FormSpinnerView cf_contact = getView().findViewById(R.id.cf_contact);
				cf_contact.setCallback(this);
				cf_contact.setupValue(contentItem.getContact());
			}
		}
	}

	/**
	 * Ends a send that could not start because the form is missing or invalid. It uses a short
	 * toast, while send failures in formSenderDidFail use a long one.
	 */
	private void showFormError() {
		isSending = false;
		progressDialog.dismiss();
		loadIndicator.setVisibility(View.GONE);

		Toast.makeText(getActivity(), R.string.cf_error_general, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates a new dialog on every call and replaces the stored reference, so only the latest one
	 * can be dismissed later. Using the child fragment manager ties the dialog to this fragment.
	 */
	private void showSendingDialog() {
		// The register form gets its own progress text; all other types share the contact text.
		String message = type == FormType.FormTypeRegister ? getString(R.string.contact_send_progress_register) : getString(R.string.contact_send_progress_contact);
		progressDialog = DialogProgress.newInstance(message);
		progressDialog.show(getChildFragmentManager(), null);
	}

	/**
	 * FormSenderCallback
	 */

	@Override
	public void formSenderDidFail() {
		// The failure message depends on the type: register has its own text and every other type
		// uses the contact one.
		isSending = false;
		progressDialog.dismiss();

		if (type == FormType.FormTypeRegister){
			Toast.makeText(getActivity(), getString(R.string.mp_send_failed), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getActivity(), getString(R.string.contact_send_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void formSenderDidFinish() {
		// Unlike the failure path, this one checks progressDialog for null before dismissing it.
		isSending = false;

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Refills the views from the models and scrolls back to the top before the success dialog
		// appears.
		checkInit();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The OK button only closes the dialog and nothing else follows from it.
		builder.setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());

		if (type == FormType.FormTypeRegister){
			builder.setMessage(getString(R.string.mp_send_success));
		}else{
			builder.setMessage(getString(R.string.contact_send_succes));
		}

		builder.create().show();
	}

	/**
	 * ContentLoaderCallback
	 */

	@Override
	public void contentLoaderDidFail() {
		// The handler is bound to the looper of the calling thread. The retry runs every 5000 ms
		// (5 s) until a load succeeds; loadCountries ends that once the fragment is detached.
		Handler handler = new Handler();
		handler.postDelayed(this::loadCountries, 5000);
	}

	@Override
	public void contentLoaderDidFinish(ArrayList items) {
		// The raw list is taken to hold CountryItem objects; setAdapterForCountries receives it as
		// such. Country items are not saved with the instance state, so a fragment restored from
		// it loads them again.
		countryItems = items;
		checkInit();
	}

	/**
	 * FormEditCallback
	 */

	@Override
	public void contactEditDidChangeText(String editID, FormEditView.EditType type, String text) {
		if (this.type == FormType.FormTypeOwner) {
			// contains matches anywhere in the id, so for example an id of cf_op_city with type
			// cf_city ends in ownerItem.getOperator().setCity(text).
			if ((editID.contains("cf_ow")) || editID.contains("cf_op") || editID.contains("cf_ot")) {
				FormContentItem item = ownerItem.getOwner();
				if (editID.contains("cf_op")) {
					item = ownerItem.getOperator();
				} else if (editID.contains("cf_ot")) {
					item = ownerItem.getOther();
				}
				// cf_function, cf_phone and cf_email appear in both switches. For a person,
				// cf_function sets position; for an id with no section part it sets the originator
				// function on ownerItem.
				switch (type) {
					case cf_flname:
						item.setfName(text);
						break;
					case cf_contact_person:
						item.setContact(text);
						break;
					case cf_function:
						item.setPosition(text);
						break;
					case cf_address_1:
						item.setStreet(text);
						break;
					case cf_address_2:
						item.setCompany(text);
						break;
					case cf_city:
						item.setCity(text);
						break;
					case cf_zip:
						item.setZip(text);
						break;
					case cf_state:
						item.setRecommend(text);
						break;
					case cf_phone:
						item.setPhone(text);
						break;
					case cf_fax:
						item.setFax(text);
						break;
					case cf_email:
						item.setMail(text);
						break;
					// Field kinds that do not belong to a person section are ignored.
					default:
						break;
				}
			} else {
				switch (type) {
					case cf_ac_manufactsno:
						ownerItem.setSerialNo(text);
						break;
					case cf_ac_newregno:
						ownerItem.setNewRegNo(text);
						break;
					case cf_ac_salesdate:
						ownerItem.setSalesDate(text);
						break;
					case cf_ac_salescenter:
						ownerItem.setSalesCenter(text);
						break;
					case cf_ac_servicecenter:
						ownerItem.setServiceCenter(text);
						break;
					case cf_ac_flighthrs:
						ownerItem.setFlighthrs(text);
						break;
					case cf_ac_landings:
						ownerItem.setLandings(text);
						break;
					case cf_ac_engsn:
						ownerItem.setEngineSN(text);
						break;
					case cf_ac_engtsn:
						ownerItem.setEngineTSN(text);
						break;
					case cf_ac_propsn:
						ownerItem.setPropellerSN(text);
						break;
					case cf_ac_proptsn:
						ownerItem.setPropellerTSN(text);
						break;
					case cf_nameorig:
						ownerItem.setNameOfOriginator(text);
						break;
					case cf_function:
						ownerItem.setFunction(text);
						break;
					case cf_date:
						ownerItem.setDate(text);
						break;
					case cf_phone:
						ownerItem.setPhone(text);
						break;
					case cf_email:
						ownerItem.setEmail(text);
						break;
					default:
						break;
				}
			}
		} else {
			// The contact, e-news and register forms all write into the single contentItem; kinds
			// not listed here are ignored.
			switch (type) {
				case cf_fname:
					contentItem.setfName(text);
					break;
				case cf_name:
					contentItem.setlName(text);
					break;
				case cf_company:
					contentItem.setCompany(text);
					break;
				case cf_street:
					contentItem.setStreet(text);
					break;
				case cf_city:
					contentItem.setCity(text);
					break;
				case cf_zip:
					contentItem.setZip(text);
					break;
				case cf_phone:
					contentItem.setPhone(text);
					break;
				case cf_fax:
					contentItem.setFax(text);
					break;
				case cf_email:
					contentItem.setMail(text);
					break;
				case cf_recommend:
					contentItem.setRecommend(text);
					break;
				case cf_message:
					contentItem.setMessage(text);
					break;
				case cf_ac_serial:
					contentItem.setApSerial(text);
					break;
				case cf_ac_hours:
					contentItem.setApHours(text);
					break;
				case cf_ac_cycles:
					contentItem.setApCycles(text);
					break;
				case cf_ac_home:
					contentItem.setApHome(text);
					break;
				case cf_ac_center:
					contentItem.setApCenter(text);
					break;
				case cf_ac_insp:
					contentItem.setApInspection(text);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * FormSpinnerCallback
	 */

	@Override
	public void contactSpinnerDidSelect(String editID, FormSpinnerView.SpinnerType type, String text) {
		// The owner form's reason and aircraft type are matched by their exact view id. Every
		// other selection is routed by spinner type into contentItem.
		if (editID.equals("cf_oo_reason")) {
			ownerItem.setReason(text);
		} else if (editID.equals("cf_ac_type")) {
			ownerItem.setAcType(text);
		} else {
			switch (type) {
				case cf_prefix:
					contentItem.setPrefix(text);
					break;
				case cf_contact:
					contentItem.setContact(text);
					break;
				case cf_position:
					contentItem.setPosition(text);
					break;
				case cf_ac_model:
					contentItem.setApModel(text);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void contactSpinnerDidSelectCountry(String editID, FormSpinnerView.SpinnerType type, CountryItem item) {
		if (editID.equals("cf_ow_country")) {
			ownerItem.getOwner().setCountry(item);
		} else if (editID.equals("cf_op_country")) {
			ownerItem.getOperator().setCountry(item);
		} else if (editID.equals("cf_ot_country")) {
			ownerItem.getOther().setCountry(item);
		} else if (type == FormSpinnerView.SpinnerType.cf_country) {
			contentItem.setCountry(item);
		}
	}

	/**
	 * Enum to describe the type of form
	 */
	public enum FormType {
		FormTypeContact,
		FormTypeRegister,
		FormTypeENews,
		FormTypeOwner
	}

	/**
	 * Setters
	 */

	public void setURL(final String urlString) {
		registerUrl = urlString;
		checkInit();
	}

	public void setContactItem(final ContactItem contactItem) {
		// Stored for the send and for the model list choice in setupSpinners; the contact header
		// reads it only in onViewCreated.
		this.contactItem = contactItem;
		checkInit();
	}

	/**
	 * Getters
	 */

	@Override
	public String getTitle() {
		// Returns null when type matches none of the four values, that is when it is null.
		if (type == FormType.FormTypeContact) {
			return getString(R.string.contact_form_title);
		} else if (type == FormType.FormTypeOwner) {
			return getString(R.string.oo_form_title);
		} else if (type == FormType.FormTypeENews) {
			return getString(R.string.en_form_title);
		} else if (type == FormType.FormTypeRegister) {
			return getString(R.string.mp_form_title);
		}
		return null;
	}

	/**
	 * Fragment Lifecycle
	 */

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across recreation, so that the outcome of a send under way reaches this fragment.
		setRetainInstance(true);

		/**
		 * Get Arguments
		 */
		Bundle arguments = getArguments();
		// Read on every create, including re-creation after a restore, because the arguments
		// bundle is kept with the fragment.
		type = (FormType) arguments.getSerializable(ARGUMENT_FORM_TYPE);

		/**
		 * Get Saved State
		 */
		if (savedInstanceState != null) {

			// These keys must match the ones written in onSaveInstanceState. countryItems is not
			// part of this state and is loaded again.
			registerUrl = savedInstanceState.getString("REGISTERURL");
			contactItem = (ContactItem) savedInstanceState.getSerializable("CONTACTITEM");
			contentItem = (FormContentItem) savedInstanceState.getSerializable("CONTENTITEM");
			// A restored true value makes onStart show the progress dialog again.
			isSending = savedInstanceState.getBoolean("SENDING");
			ownerItem = (FormOwnerItem) savedInstanceState.getSerializable("OWNERITEM");

		} else {
			contentItem = new FormContentItem();

			ownerItem = new FormOwnerItem();
			// Each of the three slots gets its own FormContentItem. setupEdits, setupSpinners and
			// the callbacks dereference all three without a null check.
			for (int i = 0; i < 3; i++) {
				FormContentItem person = new FormContentItem();
				if (i == 0) {
					ownerItem.setOwner(person);
				} else if (i == 1) {
					ownerItem.setOperator(person);
				} else if (i == 2) {
					ownerItem.setOther(person);
				}
			}

			isSending = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// FormTypeRegister and any value not matched above, including null, get the register
		// layout.
		View view = null;
		if (type == FormType.FormTypeContact) {
			view = inflater.inflate(R.layout.fragment_form_contact, container, false);
		} else if (type == FormType.FormTypeENews) {
			view = inflater.inflate(R.layout.fragment_form_enews, container, false);
		} else if (type == FormType.FormTypeOwner) {
			view = inflater.inflate(R.layout.fragment_form_owner, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_form_register, container, false);
		}
		// Binds loadIndicator, scrollView and headerView, and routes clicks on btn_send to
		// sendBtnClicked.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (type == FormType.FormTypeContact) {
			headerView.setupHeaderWithItem(contactItem);
		}

		if (type == FormType.FormTypeOwner) {
			final Switch switchSendOther = view.findViewById(R.id.sw_send_other);
			final ViewGroup otherInfo = view.findViewById(R.id.rl_other_info);
			// Each switch writes its flag into ownerItem, and the send-other and same-owner
			// switches also show or hide their section.
			switchSendOther.setOnCheckedChangeListener((compoundButton, b) -> {
				ownerItem.setSendOther(b);
				if (b) {
					otherInfo.setVisibility(View.VISIBLE);
				} else {
					otherInfo.setVisibility(View.GONE);
				}
			});
			// Android calls the listener only when the checked state actually changes, so this
			// resets the flag and hides the section only if the switch was on.
			switchSendOther.setChecked(false);

			final Switch switchSendOperator = view.findViewById(R.id.sw_send_operator);
			// These two switches are not reset here, so their flags change only when the user
			// toggles them.
			switchSendOperator.setOnCheckedChangeListener((compoundButton, b) -> ownerItem.setSendOperator(b));

			final Switch switchSendOwner = view.findViewById(R.id.sw_send_owner);
			switchSendOwner.setOnCheckedChangeListener((compoundButton, b) -> ownerItem.setSendOwner(b));

			final Switch switchSameOperator = view.findViewById(R.id.sw_same_owner);
			final ViewGroup operatorInfo = view.findViewById(R.id.rl_operator_info);
			// When the operator is the same as the owner, the operator section is hidden, and it
			// is shown again when the switch is turned off.
			switchSameOperator.setOnCheckedChangeListener((compoundButton, b) -> {
				ownerItem.setOperatorSameOwner(b);
				if (b) {
					operatorInfo.setVisibility(View.GONE);
				} else {
					operatorInfo.setVisibility(View.VISIBLE);
				}
			});
			// Same as for send-other: the listener runs only if the switch was on before this
			// call.
			switchSameOperator.setChecked(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning to the fragment refills the views from the models.
		checkInit();
		// Replaces the dialog that onSaveInstanceState dismissed while a send was still under way.
		if (isSending) {
			showSendingDialog();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dialog is closed before the state is stored; the fragment is stopped by now, so the
		// dismissal may not wait for the state. onStart shows a new one if SENDING was saved as true.
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
		// The models are stored whole with putSerializable and restored under the same keys in
		// onCreate.
		outState.putString("REGISTERURL", registerUrl);
		outState.putSerializable("CONTACTITEM", contactItem);
		outState.putSerializable("CONTENTITEM", contentItem);
		outState.putBoolean("SENDING", isSending);
		outState.putSerializable("OWNERITEM", ownerItem);
	}
}
