/*
 * Lists the signed-in user's saved browser tabs from the realtime database and hands every action
 * back to browserActivity. onStart builds a FirebaseRecyclerAdapter over uid/data/tabs that binds
 * each row's title and link and wires its clicks, and onStop stops that adapter. Opening a tab
 * stores its key in shared preferences and then starts browserActivity. Deleting one tab or all
 * tabs is requested through intent extras, so this fragment never removes data itself.
 */
package com.galmezo.srilankabrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class fragmentCreatedTabs extends Fragment{

    RecyclerView mTabsList;
    FirebaseAuth mAuth;

    DatabaseReference mReference;
    FirebaseRecyclerAdapter<createdTabs,tabsViewHolder> firebaseRecyclerAdapter;




    public static String key;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_fragment_created_tabs, container, false);

        mTabsList = (RecyclerView)rootView.findViewById(R.id.recyclerTabs);
        mAuth = FirebaseAuth.getInstance();

        // Delete-all only sends the "deleteTabs" extra with the value "needDelete" to
        // browserActivity; nothing is removed here.
        Button deleteAll = (Button) rootView.findViewById(R.id.btnDeleteAllTabs);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent deleteAllTabs = new Intent(getActivity(),browserActivity.class);
                deleteAllTabs.putExtra("deleteTabs","needDelete");


                startActivity(deleteAllTabs);

            }
        });

        //----------------tabs are loaded in onStart------------------------------------------
        Toast.makeText(getActivity(), "Please wait..", Toast.LENGTH_SHORT).show();
        //---------------------------------------------------------------------------------------------


        return rootView;
    }

    //------------------------viewholder begins--------------------------------
    public static class tabsViewHolder extends RecyclerView.ViewHolder {

        View mView;
        String  thisLink;
        EditText linkTxt;
        ImageButton mDeleteBtnThis;


        /**
         * The adapter creates holders from this class by reflection, which is why the class is
         * public static and has a single View constructor.
         */
        public tabsViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            mDeleteBtnThis = (ImageButton) mView.findViewById(R.id.removeThisTab);

            linkTxt = (EditText) mView.findViewById(R.id.tabCreatedLink);
            thisLink = linkTxt.getText().toString();



        }


        /**
         * Each setter finds its view by id on every bind instead of caching it in the holder.
         */
        public void setTitle(String title) {
            TextView textTitle = (TextView) mView.findViewById(R.id.titleTabCreated);
            textTitle.setText(title);
        }

        public void setLink(String link) {
            TextView textLink = (TextView) mView.findViewById(R.id.tabCreatedLink);
            textLink.setText(link);
        }





    }
//------------------------viewholder ends--------------------------------


    //--------------------Start loading created tabs on activity start---------
    @Override
    public void onStart() {
        super.onStart();


        try {

            // With no signed-in user, getCurrentUser() returns null and this line throws; the
            // catch below turns that into a toast and leaves the list empty.
            final String uid = mAuth.getCurrentUser().getUid();

            mReference = FirebaseDatabase.getInstance().getReference().child(uid).child("data").child("tabs");

            // A new adapter is built and attached on every onStart; onStop ends its listening.
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<createdTabs, tabsViewHolder>(

                    createdTabs.class,
                    R.layout.all_tabs_row,
                    tabsViewHolder.class,
                    mReference
            ) {
                @Override
                protected void populateViewHolder(tabsViewHolder viewHolder, createdTabs model, int position) {


                    // The row's database key. browserActivity uses it to identify the tab.
                    final String tabKey = getRef(position).getKey();


                    String url = model.getLink();

                    // A tab without a link gets an empty link and still shows its title.
                    try {
                        if (url != null && url.contains("mbasic.facebook.com")) {

                            viewHolder.setLink(url.replace("mbasic", "www"));

                        } else {
                            viewHolder.setLink(url);
                        }


                        // Any exception from the link or title setters is swallowed, so the click
                        // listeners below are still attached; if setLink throws, the title stays
                        // unset.
                        viewHolder.setTitle(model.getTitle());


                    }
                    catch (Exception ee){


                    }



//tab item click listener starts here
                    viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //-----save current tab key to be visible in main activity so we can load it---------------------------------
                            //we can send the key values to main activity via this shared preference
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PREFERENCE",Context.MODE_PRIVATE);
                            //add our data to the preference file
                            sharedPreferences.edit().putString("current_tab_key",tabKey).commit();
                            //--------------------------------------------------------------------------------------------


                            Intent openTab = new Intent(getActivity(), browserActivity.class);
                            // The key is written with commit(), which is synchronous, so it is
                            // already stored when browserActivity is started here.
                            startActivity(openTab);

                        }
                    });


                    //delete tab item
                    viewHolder.mDeleteBtnThis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Deleting needs confirmation; the "no" button has a null listener and
                            // only closes the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Confirm")
                                    .setMessage("Do you really want to delete this tab?")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                    // The delete request is the row's key in the
                                                    // "key_obj_delete" extra. The row leaves this list
                                                    // only once that database child is removed and the
                                                    // adapter receives the change.
                                                    Intent deleteTab = new Intent(getActivity(), browserActivity.class);
                                                    deleteTab.putExtra("key_obj_delete",tabKey);
                                                    startActivity(deleteTab);



                                        }})
                                    .setNegativeButton(android.R.string.no, null).show();




                        }
                    });


                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Reverse layout combined with stack-from-end shows the adapter's last item at the
            // top, so the list reads from the last child to the first.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);

            // setHasFixedSize(true) tells the RecyclerView that changes to the adapter's content
            // do not resize the view itself.
            mTabsList.setHasFixedSize(true);
            mTabsList.setLayoutManager(layoutManager);
            mTabsList.setAdapter(firebaseRecyclerAdapter);


        }
        catch (Exception e){

            Toast.makeText(getActivity(), "Something went wrong..." , Toast.LENGTH_SHORT).show();

        }



    }

    @Override
    public void onStop() {
        super.onStop();
        // The next onStart builds a new adapter, so this one stops listening.
        if (firebaseRecyclerAdapter != null) {
            // firebaseRecyclerAdapter stays null if onStart threw before building it, hence the
            // check; cleanup() removes the adapter's database listener.
            firebaseRecyclerAdapter.cleanup();
        }
    }






}
