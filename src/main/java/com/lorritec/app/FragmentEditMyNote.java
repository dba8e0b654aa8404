/*
 * Lets the user edit and save the note of the application tracking entry that AppSession holds.
 * The view is filled from that session entry when it is created. The save click copies the entry's
 * id and the trimmed text into fields, which EditNoteTask then reads on its background thread. The
 * task's post-execute step shows either a confirmation dialog or a toast followed by ApiTask's
 * error display. The activity's data-load flag is cleared when the fragment is created and set
 * again only after a confirmed save.
 */
package com.lorritec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.MyApplicationTracking;
import com.lorritec.app.parser.SJBException;

/**
 * Edits the note of the application held in AppSession.currentApplicationTracking. Saving sends the
 * trimmed text with the fixed action "save_apps". A success dialog returns to the previous screen.
 */
public class FragmentEditMyNote extends Fragment {

    /**
     * Host activity, cast in onCreate, so this fragment must be attached to a MasterActivity or
     * the cast throws; it supplies the shared header views, the data-load flag and the context for
     * the dialog and toast.
     */
    private MasterActivity masterActivity;

    private Button mButtonSave;


    private EditText mEditTextNote;

    /**
     * Taken from the session only in onCreateView; while it stays null the save button does
     * nothing.
     */
    private MyApplicationTracking application = null;

    private final String mStringAction = "save_apps";
    /**
     * Filled on the UI thread at click time and read later by EditNoteTask, so a save always sends
     * the values present when the button was pressed.
     */
    private String mStringApplicationId = "";
    private String mStringNote = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity) getActivity();
        // Cleared here and only set back to true in the success dialog, so the flag stays false
        // after a failed or abandoned edit.
        masterActivity.setDataLoad(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_my_note, container, false);
        masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.title_edit_note));

        mButtonSave = (Button) rootView.findViewById(R.id.fragment_new_account_button_save);

        mEditTextNote = (EditText) rootView.findViewById(R.id.fragment_edit_note_edittext_note);

        if(AppSession.currentApplicationTracking != null){
            application = AppSession.currentApplicationTracking;
            if(application != null){
                // Pre-fills the field with the stored note so the user edits the existing text
                // rather than retyping it.
                mEditTextNote.setText(application.getNote());
            }
        }

        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(application != null){
                    // Id and trimmed note are copied before the task starts because doInBackground
                    // reads these fields instead of touching views off the UI thread.
                    mStringApplicationId = application.getId();
                    mStringNote = mEditTextNote.getText().toString().trim();
                    new EditNoteTask(masterActivity).execute();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Configures the activity's shared header for this screen: title, back and home are shown,
        // the edit, delete, logout and cancel controls are removed, and Send is made invisible,
        // which keeps its space in the layout.
        masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
        masterActivity.getmTextViewCancel().setVisibility(View.GONE);
        masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
        masterActivity.getmImageViewEdit().setVisibility(View.GONE);
        masterActivity.getmImageViewDelete().setVisibility(View.GONE);
        masterActivity.getmImageViewLogout().setVisibility(View.GONE);
        masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
        masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Sends the edited note and reports success as a Boolean; the loading message id is handed to
     * ApiTask.
     */
    private class EditNoteTask extends ApiTask<Void, Void, Boolean> {

        EditNoteTask(Context context) {
            super(context, R.string.dialog_loading);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try{
                // The API's boolean is returned as is; an SJBException becomes false, with its
                // message kept in error for showError.
                return AppSession.getApi(masterActivity).EditApplicationNote(mStringAction, mStringApplicationId, mStringNote);
            } catch (SJBException e) {
                error = e.getMessage();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if(isSuccess){
                AlertDialog.Builder builder = new AlertDialog.Builder(masterActivity);
                builder.setMessage(R.string.success_note_saved);
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is set before going back, then the dialog is dismissed.
                        masterActivity.setDataLoad(true);
                        masterActivity.onBackPressed();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else {
                // On failure a short toast appears first and then ApiTask's own error display runs
                // with whatever error holds.
                Toast.makeText(masterActivity, R.string.unsuccess_note_save, Toast.LENGTH_SHORT).show();
                showError();
            }
            super.onPostExecute(isSuccess);
        }
    }
}
