/*
 * Lists the signed-in user's browsing history, stored in Firebase Realtime Database under
 * <uid>/data/history, and lets the user open one entry or delete them all. onCreateView binds the
 * list, wires a confirm-then-delete-all button and obtains FirebaseAuth. Each onStart builds a
 * FirebaseRecyclerAdapter over the history node, and onStop cleans it up. Tapping a row stores its
 * database key in the static field key, then replaces the main frame with a historySingleFragment.
 * Deleting all also clears the WebView's back/forward list, shows toolsMain and removes every
 * fragment held in browserActivity.activeCenterFragments.
 */
package com.galmezo.srilankabrowser;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import static com.galmezo.srilankabrowser.browserActivity.activeCenterFragments;
import static com.galmezo.srilankabrowser.browserActivity.mWebView;
import static com.galmezo.srilankabrowser.browserActivity.toolsMain;

/**
 * A simple {@link Fragment} subclass.
 */
public class tabsBlank extends Fragment {

    /**
     * Static, so it outlives this fragment once the transaction replaces it. It holds the database
     * key of the row tapped last and stays null until a row is tapped.
     */
    public static String key;
    private RecyclerView mHisList;
    private Query mReference;
    private FirebaseAuth mAuth;
    /**
     * Rebuilt on every successful onStart. It stays null if onStart failed or never ran, hence the
     * null check in onStop.
     */
    private FirebaseRecyclerAdapter<history,postViewHolder> firebaseRecyclerAdapter;


    public tabsBlank() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs_blank, container, false);

        mHisList = (RecyclerView)rootView.findViewById(R.id.recyclerHistory);
        // Shown on every view creation, before any history has arrived from the database.
        Toast.makeText(getActivity(),"Please wait loading data",Toast.LENGTH_SHORT).show();

        Button deleteAll = (Button)rootView.findViewById(R.id.btnDeleteAllHistory);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm")
                        .setMessage("Do you really want to delete all history?")
                        .setIcon(android.R.drawable.ic_menu_delete)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // This clears only the WebView's back/forward list; the stored
                                // history is deleted separately below.
                                mWebView.clearHistory();
                                // Only a signed-in user has stored history; getCurrentUser() is
                                // null when nobody is signed in. mAuth is assigned in
                                // onCreateView, before any click can reach this.
                                if (mAuth.getCurrentUser() != null) {
                                    String userId = mAuth.getCurrentUser().getUid();
                                    // Setting the node to null deletes every history child for
                                    // this user at once.
                                    FirebaseDatabase.getInstance().getReference().child(userId).child("data").child("history").setValue(null);
                                }
                                toolsMain.setVisibility(View.VISIBLE);
                                // Removes each fragment in the shared list with its own
                                // transaction, then empties the list so later removals do not try
                                // those fragments again.
                                if(activeCenterFragments.size() > 0){
                                    for(Fragment removeFragment : activeCenterFragments){
                                        getFragmentManager().beginTransaction().remove(removeFragment).commit();
                                    }
                                    activeCenterFragments.clear();
                                }
                            }})
                        .setNegativeButton(android.R.string.no, null).show();              }
        });

        mAuth = FirebaseAuth.getInstance();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        try{
            // When nobody is signed in, getCurrentUser() is null and this throws. The catch below
            // then shows a toast, and the list gets no adapter.
            String userId = mAuth.getCurrentUser().getUid();
            mReference = FirebaseDatabase.getInstance().getReference().child(userId).child("data").child("history");
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<history, postViewHolder>(
                    history.class,R.layout.history_row,postViewHolder.class,mReference
            ) {
                @Override
                protected void populateViewHolder(postViewHolder viewHolder, history model, int position) {
                // The key is read at bind time and captured as final, so the click listener opens
                // the entry this row was bound to.
                final String historyKey = getRef(position).getKey();
                    viewHolder.setTitle(model.getTitle());
                    viewHolder.setLink(model.getLink());
                    viewHolder.setDate(model.getDate());

                    viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        key = historyKey;
                        // Runs after key is set, so key already holds this row's value when the
                        // historySingleFragment is created.
                        getFragmentManager().beginTransaction().replace(R.id.mainframe,new historySingleFragment()).commit();
                    }
                });
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Reverse layout draws the adapter's last item at the top, so rows appear in the
            // reverse of the database's child order.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            // Lets the RecyclerView skip re-measuring itself when items change, since its own size
            // does not depend on the adapter's contents.
            mHisList.setHasFixedSize(true);
            mHisList.setLayoutManager(layoutManager);
            mHisList.setAdapter(firebaseRecyclerAdapter);
        }catch(Exception ex){Toast.makeText(getActivity(),"Something went wrong...",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The next onStart builds a new adapter, so this one stops listening.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.cleanup();
        }
    }

    /**
     * Public and static with a single View constructor, because FirebaseRecyclerAdapter builds
     * holders from postViewHolder.class by reflection. Each setter looks up its TextView in the
     * history_row view on every bind.
     */
    public static class postViewHolder extends RecyclerView.ViewHolder{

        View mView;

        public postViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }
        public void setTitle(String title) {
            TextView textTitle = (TextView)mView.findViewById(R.id.titleTxt1);
            textTitle.setText(title);
        }

        public void setLink(String link) {
            TextView textLink = (TextView)mView.findViewById(R.id.txtLink);
            textLink.setText(link);
        }

        public void setDate(String date) {
            TextView textDate = (TextView)mView.findViewById(R.id.dateTxt);
            textDate.setText(date);
        }
    }
}
