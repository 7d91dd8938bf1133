/*
 * Runs the add-strain form: it fills the shared strain layout, collects choices from list screens,
 * the camera and the gallery, and posts the strain as JSON and then its pictures as a multipart.
 * Clicks go through one listener, and every picker answers through onActivtyResultInterface, which
 * writes into the form's widgets and the slot arrays. selectedSlot and slotPaths link the picture
 * flow to the upload: a tap picks the slot, a returned picture fills it, and the upload reads the
 * stored paths. After a successful save, savedStrainId and savedImageUrl feed the Facebook share
 * data, and the form either closes its host or is emptied. The static addNewTabFragment follows
 * whichever instance was last created or resumed.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.adapters.SpinnerArrayAdapter;
import com.elrator.app.dto.ArtistDto;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.strain.ArtistListActivity;
import com.elrator.app.strain.ShowDisensaryNameListActivity;
import com.elrator.app.strain.ShowExperiencesNameListActivity;
import com.elrator.app.strain.ShowMedicinalNameListActivity;
import com.elrator.app.strain.ShowStrainNameListActivity;
import com.elrator.app.tabbar.ElraTorTabActivity;
import com.elrator.app.tabbar.StrainTabActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.EncryptionLib;
import com.elrator.app.utils.KEYS;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.URLS;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.multiselectspinner.widget.MultiSelectSpinner;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.peldavio.dgcam.DgCamActivity;
import pl.peldavio.dgcam.View_Image_Activity;

/**
 * The add-strain form: the "Add new" tab of NewMyElratorActivity, and the whole of AddStrainActivity,
 * which hosts it and passes its launch extras as arguments. It fills layout_new_add_update_strain as
 * ShowAndUpdateStrainActivity does in edit mode, sends the strain with addstrain, its pictures with
 * addstrainimages, then shows it in the budfolio. The pickers answer through onActivtyResultInterface.
 */
public class AddNewTabFragment extends Fragment implements onActivityResultInterface {

    /**
     * Prefix for every Logger entry this form writes.
     */
    private static final String TAG = "AddNewTabFragment";

    /**
     * The form last created or resumed, i.e. the one in front. The list screens opened with
     * fromWhere "AddNewTabFragment" answer it.
     */
    public static AddNewTabFragment addNewTabFragment;

    /** Shown on the experience and medicinal buttons in place of a choice; sent as an empty array. */
    private final String NONE = "None";

    /**
     * These arrays are kept as fields because the last entry of each is a placeholder: resetForm
     * selects it and getRequestData sends it as "".
     */
    private String[] speciesArray, strengthArray, profileTypeArray;
    private Spinner speciesSpinner, consumptionSpinner, strengthSpinner, proflieTypeSpinner;
    private MultiSelectSpinner smellSpinner, tasteSpinner;
    private RatingBar ratingBar;
    private Button strainNameBtn, dispensaryNameBtn, experiencesNameBtn, medicinalNameBtn;
    private TextView strainTitleTv, artistTextView;
    /**
     * Each input in textFields is cleared by the single loop in resetForm, so a new text input
     * must be added to this array or it keeps its text after a save.
     */
    private EditText lineageET, laboratoryET, noteET, thcET, thcaET, cbdET, cbhaET, cbnET, moistureET;
    private EditText[] textFields;
    /**
     * Inflated from addstrain_share_option in onCreateView; onPostExecute reads it to decide
     * whether to share.
     */
    private CheckBox facebookCheckBox;

    /** The three picture slots; slotPaths holds the local file of each picked picture, or null. */
    private LinearLayout[] slotFrames = new LinearLayout[3];
    private SmartImageView[] slotImages = new SmartImageView[3];
    private ImageButton[] slotCancels = new ImageButton[3];
    private String[] slotPaths = new String[3];
    /**
     * Index 0 to 2 of the slot the next returned picture goes into, replacing any picture already
     * there; a tap on a slot image sets it and resetForm sets it back to 0.
     */
    private int selectedSlot;
    /**
     * Size of the add_photo drawable, used as the target size when a returned picture is decoded
     * into a thumbnail.
     */
    private int defaultImageWidth, defaultImageHeight;
    /**
     * The file handed to the camera; when the camera result carries no data uri, the picture is
     * read from here.
     */
    private Uri mediaPopupPhotoUri;

    /**
     * Id from the dispensary picker, sent beside the button's name text; "" after a reset.
     */
    private String dispensaryId;
    /**
     * Null until the artist picker answers; a typed new artist has id "0".
     */
    private ArtistDto artistDto;
    /**
     * Filled asynchronously by getArtistListFromServer and handed to the artist picker, which gets
     * only the entries that have arrived by then.
     */
    private ArrayList<ArtistDto> artistDtoArrayList = new ArrayList<ArtistDto>();

    /** Set by a successful save; getFacebookSharingData builds the share link from them. */
    private String savedStrainId;
    /**
     * Set on the background thread by sendStrainImagesToServer; stays null when no picture was
     * sent or the upload failed.
     */
    private String savedImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so list screens opened before the view is shown can
        // already reach this form.
        addNewTabFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the tab group's context, as the edit form is: spinner and picker dialogs need
        // a window that a tab child does not own.
        View formView = LayoutInflater.from(getActivity().getParent()).inflate(
                R.layout.layout_new_add_update_strain, container, false);

        strainTitleTv = (TextView) formView.findViewById(R.id.strainTitleTv);
        artistTextView = (TextView) formView.findViewById(R.id.artistTV);
        strainNameBtn = (Button) formView.findViewById(R.id.strainNameBtn);
        dispensaryNameBtn = (Button) formView.findViewById(R.id.dispensaryNameBtn);
        experiencesNameBtn = (Button) formView.findViewById(R.id.expBtn);
        medicinalNameBtn = (Button) formView.findViewById(R.id.medBtn);
        ratingBar = (RatingBar) formView.findViewById(R.id.ratingBar);
        lineageET = (EditText) formView.findViewById(R.id.lineageET);
        laboratoryET = (EditText) formView.findViewById(R.id.laboratoryET);
        noteET = (EditText) formView.findViewById(R.id.noteET);
        thcET = (EditText) formView.findViewById(R.id.thcET);
        thcaET = (EditText) formView.findViewById(R.id.thcaET);
        cbdET = (EditText) formView.findViewById(R.id.cbdET);
        cbhaET = (EditText) formView.findViewById(R.id.cbhaET);
        cbnET = (EditText) formView.findViewById(R.id.cbnET);
        moistureET = (EditText) formView.findViewById(R.id.moistureET);
        textFields = new EditText[] { lineageET, laboratoryET, noteET, thcET, thcaET, cbdET, cbhaET, cbnET, moistureET };

        // Read before the adapters are built, because resetForm and getRequestData compare against
        // the last entry of each array.
        speciesArray = getResources().getStringArray(R.array.spicesArray);
        strengthArray = getResources().getStringArray(R.array.strengthArray);
        profileTypeArray = getResources().getStringArray(R.array.profileTypeArray);
        speciesSpinner = (Spinner) formView.findViewById(R.id.speciesSpinner);
        // Each single-choice spinner gets the same row layout, except consumption, which uses its
        // own button layout.
        speciesSpinner.setAdapter(new SpinnerArrayAdapter(getActivity().getApplicationContext(),
                R.layout.layout_spinner_btn, R.id.spinnerBtnTextView, speciesArray));
        consumptionSpinner = (Spinner) formView.findViewById(R.id.consumptionSpinner);
        consumptionSpinner.setAdapter(new SpinnerArrayAdapter(getActivity().getApplicationContext(),
                R.layout.layout_consumption_spinner_btn, R.id.spinnerBtnTextView,
                getResources().getStringArray(R.array.consumptionArray)));
        strengthSpinner = (Spinner) formView.findViewById(R.id.strengthSpinner);
        strengthSpinner.setAdapter(new SpinnerArrayAdapter(getActivity().getApplicationContext(),
                R.layout.layout_spinner_btn, R.id.spinnerBtnTextView, strengthArray));
        proflieTypeSpinner = (Spinner) formView.findViewById(R.id.proflieTypeSpinner);
        proflieTypeSpinner.setAdapter(new SpinnerArrayAdapter(getActivity().getApplicationContext(),
                R.layout.layout_spinner_btn, R.id.spinnerBtnTextView, profileTypeArray));
        smellSpinner = (MultiSelectSpinner) formView.findViewById(R.id.smellSpinner);
        smellSpinner.setItems(getResources().getStringArray(R.array.smellArray));
        tasteSpinner = (MultiSelectSpinner) formView.findViewById(R.id.tasteSpinner);
        tasteSpinner.setItems(getResources().getStringArray(R.array.tasteArray));

        // The three id arrays are parallel: index i of each names the frame, image and cancel
        // button of slot i, so the loop fills matching entries of the slot arrays.
        int[] frameIds = { R.id.firstSIvLL, R.id.secondSIvLL, R.id.thirdSIvLL };
        int[] imageIds = { R.id.firstSIv, R.id.secondSIv, R.id.thirdSIv };
        int[] cancelIds = { R.id.firstCancelIBtn, R.id.secondCancelIBtn, R.id.thirdCancelIBtn };
        for (int i = 0; i < 3; i++) {
            slotFrames[i] = (LinearLayout) formView.findViewById(frameIds[i]);
            slotImages[i] = (SmartImageView) formView.findViewById(imageIds[i]);
            slotCancels[i] = (ImageButton) formView.findViewById(cancelIds[i]);
            // The slot views share the form's listener, which tells them apart by reference rather
            // than by id.
            slotImages[i].setOnClickListener(clickListener);
            slotCancels[i].setOnClickListener(clickListener);
        }
        // As in the edit form, the add_photo drawable only gives the thumbnail size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
        defaultImageWidth = bitmap.getWidth();
        defaultImageHeight = bitmap.getHeight();
        // The bitmap is needed only for its size, so it is freed at once.
        bitmap.recycle();

        // The Facebook share option goes under the notes.
        ViewGroup notesParent = (ViewGroup) noteET.getParent();
        inflater.inflate(R.layout.addstrain_share_option, notesParent, true);
        facebookCheckBox = (CheckBox) notesParent.findViewById(R.id.addstrain_facebook_cb);

        // The layout is shared with the edit form, so the save button is relabelled here.
        android.widget.Button saveBtn = (android.widget.Button) formView.findViewById(R.id.editSaveBtn);
        saveBtn.setText(getResources().getString(R.string.saveBtn));
        // One listener serves all of these; it dispatches on the view id.
        int[] clickIds = { R.id.editSaveBtn, R.id.take_photo_btn, R.id.select_photo_btn, R.id.strainNameBtn,
                R.id.dispensaryNameBtn, R.id.artistTV, R.id.expBtn, R.id.medBtn };
        for (int id : clickIds)
            formView.findViewById(id).setOnClickListener(clickListener);
        facebookCheckBox.setOnClickListener(clickListener);
        // NewMyElratorActivity shows its "Add strain" button only on this tab: it saves the form too.
        View hostSaveBtn = getActivity().findViewById(R.id.add_strain_button);
        // findViewById on the host returns null when the host's layout has no such button, and
        // then only the form's own save button saves.
        if (hostSaveBtn != null)
            hostSaveBtn.setOnClickListener(clickListener);

        ((ElraTorApp) getActivity().getApplication()).setBigRatingBarHeight(ratingBar);
        // resetForm first sets the placeholders and empty slots, and only then do the launch
        // arguments overwrite them; in the reverse order the prefill would be wiped.
        resetForm();
        setLaunchValues(getArguments());
        // Reloaded on every view creation; getArtistListFromServer clears the old list first.
        getArtistListFromServer();
        return formView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When two forms exist, resuming one makes it the target of list-screen answers again.
        addNewTabFragment = this;
        CommonUtils.hideKeyboard(getActivity(), lineageET);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps the destruction of an older form from clearing the reference to a newer
        // one.
        if (addNewTabFragment == this)
            addNewTabFragment = null;
    }

    /** Empties every input; the placeholder (last) entry of species, strength and profile is chosen. */
    private void resetForm() {
        strainTitleTv.setText(getResources().getString(R.string.addstrain_title));
        strainNameBtn.setText("");
        dispensaryNameBtn.setText("");
        // Empty, not null, so getRequestData always has a string to send.
        dispensaryId = "";
        artistDto = null;
        artistTextView.setText("");
        experiencesNameBtn.setText("");
        medicinalNameBtn.setText("");
        for (EditText editText : textFields)
            editText.setText("");
        ratingBar.setRating(0);
        speciesSpinner.setSelection(speciesArray.length - 1);
        strengthSpinner.setSelection(strengthArray.length - 1);
        proflieTypeSpinner.setSelection(profileTypeArray.length - 1);
        // Consumption has no placeholder; its first entry is the default.
        consumptionSpinner.setSelection(0);
        // Empty lists clear every tick in the multi-select spinners.
        smellSpinner.setSelection(new ArrayList<String>());
        tasteSpinner.setSelection(new ArrayList<String>());
        for (int i = 0; i < 3; i++)
            clearSlot(i);
        selectedSlot = 0;
        setSelectedSlotBackground();
        // Cleared so that a later share cannot carry the previous strain's id or picture.
        savedStrainId = null;
        savedImageUrl = null;
    }

    /** Prefills from the strain library details: StrainName, Species, Linage, SmellRating, TasteRate. */
    private void setLaunchValues(Bundle bundle) {
        // A form created without arguments, as the tab is, keeps the reset values.
        if (bundle == null)
            return;
        String strainName = bundle.getString("StrainName");
        if (!TextUtils.isEmpty(strainName))
            strainNameBtn.setText(strainName);
        // A missing Species key gives null, which indexOf cannot find, so the placeholder is
        // selected.
        setSpeciesSelection(bundle.getString("Species"));
        // Lineage is written only when the key is present, so a missing key leaves the field
        // empty.
        if (bundle.getString("Linage") != null)
            lineageET.setText(bundle.getString("Linage"));
        // A missing SmellRating or TasteRate gives an empty list, which clears that spinner.
        smellSpinner.setSelection(toSpinnerItems(bundle.getString("SmellRating")));
        tasteSpinner.setSelection(toSpinnerItems(bundle.getString("TasteRate")));
    }

    /** An unknown or empty species selects the placeholder. */
    private void setSpeciesSelection(String species) {
        // indexOf uses equals, so only an exact, case-sensitive match selects an entry; "" or null
        // gives -1 and falls back to the last index.
        int index = Arrays.asList(speciesArray).indexOf(species);
        speciesSpinner.setSelection(index != -1 ? index : speciesArray.length - 1);
    }

    /** "sweet, earthy." becomes ["Sweet", "Earthy"], the edit form's reading of SmellRating/TasteRate. */
    private List<String> toSpinnerItems(String commaList) {
        List<String> items = new ArrayList<String>();
        if (commaList != null) {
            // In the example, the split gives "sweet" and " earthy.", trim and the dot removal
            // give "sweet" and "earthy", and the first letters are raised; replace removes every
            // dot, not only a trailing one.
            for (String item : commaList.split(",")) {
                item = item.trim().replace(".", "");
                // Empty pieces, such as the middle one of "a,,b", are skipped.
                if (item.length() > 0)
                    items.add(Character.toUpperCase(item.charAt(0)) + item.substring(1));
            }
        }
        return items;
    }

    private void clearSlot(int slot) {
        // With the path set to null, sendStrainImagesToServer marks this slot as empty; INVISIBLE
        // keeps the cancel button's space so the row does not shift.
        slotImages[slot].setImageResource(R.drawable.add_photo2);
        slotCancels[slot].setVisibility(View.INVISIBLE);
        slotPaths[slot] = null;
    }

    private void setSelectedSlotBackground() {
        // Only the selected slot's frame is blue; the others are made transparent, so an older
        // highlight never remains.
        for (int i = 0; i < 3; i++)
            slotFrames[i].setBackgroundColor(getResources().getColor(
                    i == selectedSlot ? R.color.blue : R.color.transparent));
    }

    /** The list screens answer the form whose name they were given. */
    private String getFromWhere() {
        // AddStrainActivity as host gives KEYS.ADDTRAINACTIVITY; any other host gives
        // KEYS.ADD_NEW_TAB_FRAGMENT.
        return getActivity() instanceof AddStrainActivity ? KEYS.ADDTRAINACTIVITY : KEYS.ADD_NEW_TAB_FRAGMENT;
    }

    private TabGroupActivity getTabGroup() {
        // The host must be a child of a TabGroupActivity, or this cast throws.
        return (TabGroupActivity) getActivity().getParent();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The slot views are checked first and return early, so a slot tap never reaches the
            // id checks below.
            for (int i = 0; i < 3; i++) {
                if (v == slotImages[i]) {
                    selectedSlot = i;
                    setSelectedSlotBackground();
                    return;
                } else if (v == slotCancels[i]) {
                    clearSlot(i);
                    return;
                }
            }
            if (id == R.id.editSaveBtn || id == R.id.add_strain_button) {
                // The strain is sent only when checkUserLogin returns true.
                if (ElraTorApp.checkUserLogin(getActivity().getParent(), "Please Login to continue."))
                    addStrainToServer();
            } else if (id == R.id.strainNameBtn) {
                Intent intent = new Intent(getActivity(), ShowStrainNameListActivity.class);
                intent.putExtra(KEYS.FROM_WHERE, getFromWhere());
                intent.putExtra("key", 10);
                // Started inside the tab group with key 10; the chosen name comes back as 10/11.
                getTabGroup().startChildActivity("ShowStrainNameListActivity", intent);
            } else if (id == R.id.dispensaryNameBtn) {
                Intent intent = new Intent(getActivity(), ShowDisensaryNameListActivity.class);
                intent.putExtra(KEYS.FROM_WHERE, getFromWhere());
                intent.putExtra("key", 100);
                getTabGroup().startChildActivity("ShowDisensaryNameListActivity", intent);
            } else if (id == R.id.artistTV) {
                Intent intent = new Intent(getActivity(), ArtistListActivity.class);
                intent.putExtra(KEYS.FROM_WHERE, getFromWhere());
                // Passes the artists loaded so far, so the picker does not need its own request.
                intent.putExtra("Artist", artistDtoArrayList);
                intent.putExtra("key", 401);
                getTabGroup().startChildActivity("ArtistListActivity", intent);
            } else if (id == R.id.expBtn) {
                Intent intent = new Intent(getActivity(), ShowExperiencesNameListActivity.class);
                intent.putExtra(KEYS.FROM_WHERE, getFromWhere());
                // Experiences and medicinal uses are started for a result from the hosting
                // activity, with codes 1000 and 10000, not as tab children.
                getActivity().startActivityForResult(intent, 1000);
            } else if (id == R.id.medBtn) {
                Intent intent = new Intent(getActivity(), ShowMedicinalNameListActivity.class);
                intent.putExtra(KEYS.FROM_WHERE, getFromWhere());
                getActivity().startActivityForResult(intent, 10000);
            } else if (id == R.id.take_photo_btn) {
                // Each camera launch gets a new file, and it is kept so the 1111 result can fall
                // back to it.
                mediaPopupPhotoUri = getUriToSaveFile();
                Intent intent = new Intent(getActivity().getParent(), DgCamActivity.class);
                intent.putExtra("image_path", mediaPopupPhotoUri);
                getActivity().getParent().startActivityForResult(intent, 1111);
            } else if (id == R.id.select_photo_btn) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery pick comes back as 2222 and then goes through the crop and filter
                // steps.
                getTabGroup().startActivityForResult(intent, 2222);
            } else if (id == R.id.addstrain_facebook_cb) {
                // Ticking it without a Facebook session signs in first; the tab's login callback
                // ticks it through setFacebookSettingTrue.
                if (facebookCheckBox.isChecked() && AccessToken.getCurrentAccessToken() == null) {
                    // The box stays unticked until the Facebook login completes.
                    facebookCheckBox.setChecked(false);
                    LoginManager.getInstance().logInWithReadPermissions(getActivity().getParent(),
                            Arrays.asList("public_profile"));
                }
            }
        }
    };

    /**
     * Results of the list screens (10/11, 100/101 or 0/101, 1000/1001, 10000/10001, 401/402), of the
     * camera (1111), and of the gallery (2222), crop (3) and filter (3333) chain that NewMyElratorActivity
     * runs itself for this tab and AddStrainActivity hands on.
     */
    @Override
    public void onActivtyResultInterface(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivtyResultInterface " + requestCode + " " + resultCode);
        // Every branch runs inside this try, so an exception such as null data on a list result is
        // only logged and the form is left as it was.
        try {
            // The dispensary answer arrives with request 100 or 0 and result 101; the map carries
            // both the id and the name.
            if ((requestCode == 100 || requestCode == 0) && resultCode == 101) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> dispMap = (HashMap<String, String>) data.getExtras()
                        .getSerializable("DispensaryName");
                dispensaryId = dispMap.get("DispensaryId");
                dispensaryNameBtn.setText(dispMap.get("DispensaryName"));
            } else if (requestCode == 10 && resultCode == 11) {
                String strainName = data.getExtras().getString("strain_name");
                strainNameBtn.setText(strainName);
                // As in the edit form, species and lineage follow the strain library entry of that name.
                DBAdapter dbAdapter = ((ElraTorApp) getActivity().getApplication()).getDbAdapter();
                HashMap<String, String> speciesAndLineage = dbAdapter.getStrainLibTable()
                        .getSpeciesAndLineageDataFromTable(dbAdapter.getSqliteDatabase(), strainName);
                // With no library entry, species goes back to the placeholder and lineage is
                // cleared, even if the user typed a lineage before.
                if (speciesAndLineage != null && !speciesAndLineage.isEmpty()) {
                    setSpeciesSelection(speciesAndLineage.get("species"));
                    String lineage = speciesAndLineage.get("lineage");
                    lineageET.setText(lineage != null ? lineage : "");
                } else {
                    setSpeciesSelection(null);
                    lineageET.setText("");
                }
            } else if (requestCode == 1000 && resultCode == 1001) {
                // A null answer keeps the previous text.
                if (data.getExtras().getString(KEYS.EXP_MED) != null)
                    experiencesNameBtn.setText(data.getExtras().getString(KEYS.EXP_MED));
            } else if (requestCode == 10000 && resultCode == 10001) {
                if (data.getExtras().getString(KEYS.EXP_MED) != null)
                    medicinalNameBtn.setText(data.getExtras().getString(KEYS.EXP_MED));
            } else if (requestCode == 401 && resultCode == 402) {
                // A pick carries an ArtistDto; a typed name becomes a new artist with id "0".
                if (data.getExtras().containsKey("artistDto")) {
                    artistDto = (ArtistDto) data.getSerializableExtra("artistDto");
                } else {
                    artistDto = new ArtistDto();
                    artistDto.setArtistName(data.getStringExtra("artistName"));
                    artistDto.setId("0");
                }
                artistTextView.setText(artistDto.getArtistName());
            } else if (requestCode == 2222 && resultCode == Activity.RESULT_OK && data != null
                    && data.getData() != null) {
                Intent cropIntent = new Intent(getActivity(), CropImage.class);
                // The crop reads the gallery file's real path and writes to a new file; aspect 10
                // by 10 gives a square crop, and the result comes back as 3.
                cropIntent.putExtra("image-path",
                        CommonUtils.getRealPathOfGalleryPhotosFromURI(data.getData(), getActivity()));
                cropIntent.putExtra("image_path", getUriToSaveFile());
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("aspectX", 10);
                cropIntent.putExtra("aspectY", 10);
                getTabGroup().startActivityForResult(cropIntent, 3);
            } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                Intent previewIntent = new Intent(getActivity(), View_Image_Activity.class);
                // The crop result's image-path goes to the preview screen as a file uri; the
                // result comes back as 3333.
                previewIntent.setData(Uri.fromFile(new File(data.getStringExtra("image-path"))));
                getTabGroup().startActivityForResult(previewIntent, 3333);
            } else if ((requestCode == 1111 || requestCode == 3333) && resultCode == Activity.RESULT_OK) {
                // The filter's data uri is preferred; a camera result without data falls back to
                // mediaPopupPhotoUri.
                Uri photoUri = data != null && data.getData() != null ? data.getData() : mediaPopupPhotoUri;
                Bitmap thumbBitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, getActivity(),
                        defaultImageWidth, defaultImageHeight);
                // When no thumbnail can be read, the slot and its stored path stay as they were.
                if (thumbBitmap != null) {
                    slotImages[selectedSlot].setImageBitmap(thumbBitmap);
                    slotCancels[selectedSlot].setVisibility(View.VISIBLE);
                    // The uri's path is stored, and readJpegBytes later opens it as a file.
                    slotPaths[selectedSlot] = photoUri.getPath();
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /** A file uri named package name + millis + ".png" in the external storage root, else the cache. */
    private Uri getUriToSaveFile() {
        // The root of external storage is used when it is mounted, otherwise the app cache
        // directory.
        File folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : getActivity().getApplicationContext().getCacheDir();
        if (!folder.exists())
            folder.mkdirs();
        // For example, at millis 12345 the name is the package name followed directly by
        // 12345.png, with no separator.
        return Uri.fromFile(new File(folder, getActivity().getPackageName() + System.currentTimeMillis() + ".png"));
    }

    /** Fills artistDtoArrayList for the artist picker, as the edit form does. */
    private void getArtistListFromServer() {
        // Clearing first keeps a recreated view from adding the list a second time.
        artistDtoArrayList.clear();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URLS.BASE_URL + URLS.ARTIST_LIST, new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only success "1" adds entries; a missing key throws JSONException,
                            // which is logged, and the list stays empty.
                            if (response.getString("success").equals("1")) {
                                JSONArray artistListJsonArray = response.getJSONArray("Artist");
                                Gson gson = new Gson();
                                // Each element is turned back into a string so that Gson can map
                                // it onto ArtistDto.
                                for (int i = 0; i < artistListJsonArray.length(); i++)
                                    artistDtoArrayList.add(gson.fromJson(artistListJsonArray.get(i).toString(),
                                            ArtistDto.class));
                            }
                        } catch (JSONException e) {
                            Logger.printException(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request is only logged, and the artist picker then opens with
                        // an empty list.
                        Logger.log(TAG, "artistList " + volleyError);
                    }
                });
        ElraTorApp.getInstance().addToRequestQueue(jsonObjReq, "addStrainArtistListJsonObjReqTag");
    }

    /** Validates as the edit form does (only the strain name is required), then sends the strain. */
    private void addStrainToServer() {
        String requestData = getRequestData();
        // Null means the strain name was empty, with the toast already shown, or the JSON could
        // not be built.
        if (requestData != null) {
            // The network is checked before the task starts, so no progress dialog appears when
            // there is none.
            if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext()))
                new AddStrainAsyncTask().execute(requestData);
            else
                DialogUtils.showInfoDialog(getActivity().getParent(), "Alert!",
                        " Network does not exists.\n Please connect and try again.");
        }
    }

    /** The updatestrain payload without StrainId; text is sent plain, as the edit form sends it. */
    private String getRequestData() {
        String strainName = strainNameBtn.getText().toString();
        // The strain name is the only check; every other field may be empty.
        if (TextUtils.isEmpty(strainName)) {
            Toast.makeText(getActivity().getApplicationContext(),
                    Html.fromHtml("<font color='red'>Strain Name can't be empty</font>"), Toast.LENGTH_SHORT).show();
            return null;
        }
        String species = speciesSpinner.getSelectedItem().toString();
        String strength = strengthSpinner.getSelectedItem().toString();
        String profile = proflieTypeSpinner.getSelectedItem().toString();
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("CBD", cbdET.getText().toString());
            requestJson.put("CBHa", cbhaET.getText().toString());
            requestJson.put("CBN", cbnET.getText().toString());
            requestJson.put("Consumption", consumptionSpinner.getSelectedItem().toString());
            requestJson.put("Description", noteET.getText().toString());
            requestJson.put("DispensaryId", dispensaryId);
            requestJson.put("DispensaryName", dispensaryNameBtn.getText().toString());
            requestJson.put("ExperienceArray", toJsonArray(experiencesNameBtn.getText().toString()));
            requestJson.put("Linage", lineageET.getText().toString());
            requestJson.put("MedicinalUseArray", toJsonArray(medicinalNameBtn.getText().toString()));
            requestJson.put("Moisture", moistureET.getText().toString());
            // The rating is sent as a number, not as text.
            requestJson.put("OverallRating", ratingBar.getRating());
            requestJson.put("SmellRating", smellSpinner.buildSelectedItemString());
            // Sending the placeholder as "" means no species was chosen; strength and profile
            // follow the same rule.
            requestJson.put("Species", species.equals(speciesArray[speciesArray.length - 1]) ? "" : species);
            requestJson.put("StrainName", strainName);
            requestJson.put("StrengthRate", strength.equals(strengthArray[strengthArray.length - 1]) ? "" : strength);
            requestJson.put("profileType", profile.equals(profileTypeArray[profileTypeArray.length - 1]) ? "" : profile);
            // No artist gives an empty id and name; a typed new artist sends id "0".
            requestJson.put("ArtistId", artistDto != null ? artistDto.getId() : "");
            requestJson.put("ArtistName", artistDto != null ? artistDto.getArtistName() : "");
            requestJson.put("THC", thcET.getText().toString());
            requestJson.put("THCa", thcaET.getText().toString());
            requestJson.put("TasteRate", tasteSpinner.buildSelectedItemString());
            requestJson.put("TestedBy", laboratoryET.getText().toString());
            // UserId is read from the user details kept in shared preferences.
            requestJson.put("UserId", SharedPref.getUserDetailsFromSP(getActivity().getApplicationContext()).get("UserId"));
            return requestJson.toString();
        } catch (JSONException e) {
            Logger.printException(e);
            return null;
        }
    }

    /** "Happy, Relaxed" becomes ["Happy","Relaxed"]; empty or "None" an empty array. */
    private JSONArray toJsonArray(String commaList) {
        JSONArray jsonArray = new JSONArray();
        // NONE is the text the experience and medicinal buttons show when nothing is chosen, so it
        // must not be sent as a value.
        if (!TextUtils.isEmpty(commaList) && !commaList.equals(NONE)) {
            // Pieces are trimmed but not filtered, so "a,,b" adds an empty string in the middle.
            for (String item : commaList.split(","))
                jsonArray.put(item.trim());
        }
        return jsonArray;
    }

    /** Sends addstrain, then the pictures with the new StrainId; answers that id, or null on failure. */
    private class AddStrainAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the tab group's window; onPostExecute dismisses it.
            DialogUtils.showProgressDialog(getActivity().getParent(), "", "Adding Strain...", false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The POST blocks, which is why it runs in doInBackground.
                String result = HttpsConnection.createHttpConnection(getActivity().getApplicationContext())
                        .getResponseFromHttpPostRequest(URLS.BASE_URL + URLS.ADD_STRAIN_URL, params[0]);
                Logger.log(TAG, "addstrain RESULT: " + result);
                JSONObject resultJson = new JSONObject(result);
                // Any success value other than "1" returns null, and onPostExecute shows the
                // failure alert.
                if (!resultJson.getString("success").equals("1"))
                    return null;
                String strainId = resultJson.getString("StrainId");
                // The pictures are sent in the same background run, so the dialog stays up until
                // both requests finish and savedImageUrl is set before sharing. A failed picture
                // upload is only logged, and the strain still counts as added.
                sendStrainImagesToServer(strainId);
                return strainId;
            } catch (Exception e) {
                Logger.printException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strainId) {
            super.onPostExecute(strainId);
            DialogUtils.dismissProgressDialog();
            if (strainId == null) {
                DialogUtils.showInfoDialog(getActivity().getParent(), "Alert!",
                        "Unable to Add Strain. Please try again!");
                return;
            }
            // Set before sharing, because getFacebookSharingData builds the link from this id.
            savedStrainId = strainId;
            if (facebookCheckBox.isChecked()) {
                Activity tabGroup = getActivity().getParent();
                // Sharing goes to whichever of the two tab activities hosts the form; under any
                // other host nothing is shared.
                if (tabGroup instanceof ElraTorTabActivity)
                    ((ElraTorTabActivity) tabGroup).shareOnFacebook();
                else if (tabGroup instanceof StrainTabActivity)
                    ((StrainTabActivity) tabGroup).shareOnFacebook();
            }
            showInBudfolio();
        }
    }

    /**
     * The addXlargeImg multipart for a new strain: each slot with a picture is added (status "0"),
     * the others are left empty (status "3"). Nothing is sent without a picture. Runs off the UI thread.
     */
    private void sendStrainImagesToServer(String strainId) {
        // With no pictures no request is made, and savedImageUrl stays null.
        if (slotPaths[0] == null && slotPaths[1] == null && slotPaths[2] == null)
            return;
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntity.addPart("StrainId", new StringBody(strainId));
            for (int i = 0; i < 3; i++) {
                // The fields are numbered 1 to 3. For example, with a picture only in slot 2:
                // status_1 "3" with an empty OldUrl_1, status_2 "0" with ImageData_2, and slot 3
                // the same as slot 1.
                int n = i + 1;
                if (slotPaths[i] != null) {
                    multipartEntity.addPart("StrainsImageStatus_" + n, new StringBody("0"));
                    multipartEntity.addPart("StrainsImageData_" + n,
                            new ByteArrayBody(readJpegBytes(slotPaths[i]), "image/.jpeg"));
                } else {
                    multipartEntity.addPart("StrainsImageStatus_" + n, new StringBody("3"));
                    multipartEntity.addPart("StrainsImageOldUrl_" + n, new StringBody(""));
                }
            }
            String result = HttpsConnection.createHttpConnection(getActivity().getApplicationContext())
                    .openHttpConnection_post_All_Multipart(multipartEntity,
                            URLS.BASE_URL + URLS.UPDATE_STRAIN_IMAGE_URL, null);
            Logger.log(TAG, "addstrainimages RESULT: " + result);
            // optString gives "" when the key is missing; a reply that is not JSON throws, which
            // is caught, and savedImageUrl stays null.
            savedImageUrl = new JSONObject(result).optString("StrainsImageUrl");
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /** The picture as JPEG, turned upright from its EXIF orientation and compressed by file size as the edit form does. */
    private byte[] readJpegBytes(String filePath) throws Exception {
        int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three rotation values map to an angle; every other value, including the flips,
        // gives 0.
        int rotate = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        // The quality below depends on the file's size on disk, not on its pixel count.
        long imageSize = new File(filePath).length();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate);
                // createBitmap with the matrix returns a new, rotated bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (OutOfMemoryError oome) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        // A file at or under ONE_MB keeps quality 100; one over FIVE_MB but at or under TEN_MB
        // gets 50; anything larger gets 40.
        int quality = imageSize <= KEYS.CONSTANTS.ONE_MB ? 100 : imageSize <= KEYS.CONSTANTS.FIVE_MB ? 70
                : imageSize <= KEYS.CONSTANTS.TEN_MB ? 50 : 40;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A file BitmapFactory cannot decode leaves bitmap null, and the exception here makes
        // sendStrainImagesToServer skip all the pictures.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // The JPEG bytes are already in the stream, so the bitmap can be freed.
        bitmap.recycle();
        return bos.toByteArray();
    }

    /**
     * Refreshes the budfolio lists that are open (MyElratorActivity as the edit form does, and the
     * strain journal of NewMyElratorActivity, which is switched to). AddStrainActivity then closes, and
     * the My Elrator tab is brought forward when it ran in another tab; this tab's form is emptied.
     */
    private void showInBudfolio() {
        Toast.makeText(getActivity().getApplicationContext(), "Strain added", Toast.LENGTH_SHORT).show();
        if (MyElratorActivity.mybudfoloActivity != null)
            MyElratorActivity.mybudfoloActivity.onActivtyResultInterface(200, 201, null);
        NewMyElratorActivity journalHost = NewMyElratorActivity.newMyElratorActivity;
        if (journalHost != null) {
            // The journal fragment is found by its tag; if it has no list view yet, nothing is
            // refreshed or switched.
            StrainJournalTabFragment journal = (StrainJournalTabFragment) journalHost.getSupportFragmentManager()
                    .findFragmentByTag("StrainJournalTabFragment");
            if (journal != null && journal.pullToRefreshExpandableListView != null) {
                journal.pullToRefreshExpandableListView.setRefreshing();
                // The click switches NewMyElratorActivity to the journal, the same as a tap by the
                // user.
                journalHost.findViewById(R.id.strain_journal_button).performClick();
            }
        }
        if (getActivity() instanceof AddStrainActivity) {
            // The tab group and the app are taken while getActivity() can still be used.
            Activity tabGroup = getActivity().getParent();
            ElraTorApp app = (ElraTorApp) getActivity().getApplication();
            getActivity().finish(); // a tab child is destroyed at once: no getActivity() after it
            if (!(tabGroup instanceof ElraTorTabActivity))
                app.getTabHost().setCurrentTab(0);
        } else {
            // The tab's form stays on screen, so it is emptied for the next strain.
            resetForm();
        }
    }

    /** Ticks the Facebook share option; the tabs call it after a Facebook login with every permission. */
    public void setFacebookSettingTrue() {
        // onCreateView must have run first, since the checkbox is created there.
        facebookCheckBox.setChecked(true);
    }

    /** The link ElraTorTabActivity / StrainTabActivity share: the saved strain's page, picture and notes. */
    public JSONObject getFacebookSharingData() {
        JSONObject sharingData = new JSONObject();
        try {
            sharingData.put("title", strainNameBtn.getText().toString());
            // Without a saved id, the url is the bare share string; with one, the encrypted id is
            // appended.
            sharingData.put("url", getResources().getString(R.string.starin_share_url)
                    + (savedStrainId != null ? EncryptionLib.encryptString(savedStrainId) : ""));
            // An empty img means no picture was uploaded or its URL could not be read.
            sharingData.put("img", savedImageUrl != null ? savedImageUrl : "");
            sharingData.put("desc", noteET.getText().toString());
        } catch (JSONException e) {
            Logger.printException(e);
        }
        return sharingData;
    }
}
