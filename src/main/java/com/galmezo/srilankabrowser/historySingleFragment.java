/*
 * Shows one history entry of the signed-in user and lets them preview, visit or delete it. onStart
 * copies the entry key from tabsBlank.key and adds three value listeners that fill the title, date
 * and link from uid/data/history/<key>; onStop removes the same three. The row and the site icon
 * only forward their clicks to the delete text and the visit text. Deleting clears the entry and
 * replaces the main frame with a new tabsBlank.
 */
package com.galmezo.srilankabrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class historySingleFragment extends Fragment {

    FirebaseAuth mAuth;

    TextView titleTxt,date,deleteThis;
    WebView mPreview;
    TextView loadPreview;
    TextView visitLink;
    String link,key;
    ImageView visitSite;
    RelativeLayout deleteRow;///whole row for click delete
    DatabaseReference mRefTit,mRefDat,mRefLink;
    ValueEventListener titleListener,dateListener,linkListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View rootView = inflater.inflate(R.layout.fragment_history_single, container, false);

        mAuth = FirebaseAuth.getInstance();
        visitSite = (ImageView) rootView.findViewById(R.id.visitWebsitrfromPreview);
        deleteThis = (TextView) rootView.findViewById(R.id.txtDeletethis);

        deleteRow = (RelativeLayout)rootView.findViewById(R.id.relDeletethisHistory);

        deleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwarding with performClick keeps the delete logic in a single listener, the
                // one on deleteThis.
                deleteThis.performClick();


            }
        });


        final String uid = mAuth.getCurrentUser().getUid();



        deleteThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the node to null deletes the whole entry, title, date and link together;
                // key is the value set by the latest onStart.
                FirebaseDatabase.getInstance().getReference().child(uid).child("data").child("history").child(key).setValue(null);

                // Replaces this fragment in R.id.mainframe with a fresh tabsBlank, so the deleted
                // entry is no longer shown.
                getFragmentManager().beginTransaction().replace(R.id.mainframe,new tabsBlank()).commit();

            }
        });

        visitSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                visitLink.performClick();

            }
        });


        titleTxt = (TextView) rootView.findViewById(R.id.titleTxtPreview);
        date = (TextView) rootView.findViewById(R.id.dateTimeTxtPre);
        mPreview = (WebView) rootView.findViewById(R.id.previewWebview);
        loadPreview = (TextView) rootView.findViewById(R.id.textLoadPre);
        visitLink = (TextView) rootView.findViewById(R.id.visitWebsiteFromTxtHis);

        visitLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // link holds whatever the link listener last delivered; before its first callback
                // it is null, and that is what the extra carries.
                Intent startLinking = new Intent(getActivity(),browserActivity.class);
                startLinking.putExtra("link_his_start",link);
                startActivity(startLinking);


            }
        });






        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // tabsBlank.key must already be set when this fragment starts, because every database path
        // below is built from it.
        key = tabsBlank.key;

        String uid= mAuth.getCurrentUser().getUid();


        mRefTit = FirebaseDatabase.getInstance().getReference().child(uid).child("data").child("history").child(key).child("title");
       // addValueEventListener fires again on every later change. title, date and link each have
       // their own listener, added on every onStart and removed on onStop.
       titleListener = mRefTit.addValueEventListener(new ValueEventListener() {
           @Override
           public void onDataChange(DataSnapshot dataSnapshot) {

              String title = dataSnapshot.getValue(String.class);
               titleTxt.setText(title);

           }

           @Override
           public void onCancelled(DatabaseError databaseError) {

           }
       });


        mRefDat = FirebaseDatabase.getInstance().getReference().child(uid).child("data").child("history").child(key).child("date");
        dateListener = mRefDat.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getValue(String.class) yields null when the node is absent, which leaves the
                // text empty.
                date.setText(dataSnapshot.getValue(String.class));

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        mRefLink = FirebaseDatabase.getInstance().getReference().child(uid).child("data").child("history").child(key).child("link");
        linkListener = mRefLink.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                link = dataSnapshot.getValue(String.class);

                // The preview listener is replaced on each link change, but it reads the link
                // field at click time, so it loads the latest value.
                loadPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The WebView stays hidden until a preview is requested; the plain
                        // WebViewClient keeps pages opened from the preview inside this view.
                        mPreview.setVisibility(View.VISIBLE);

                        mPreview.loadUrl(link);
                        mPreview.setClickable(false);
                        mPreview.setWebViewClient(new WebViewClient());
                        mPreview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                        mPreview.getSettings().setJavaScriptEnabled(false);
                        mPreview.getSettings().setLoadsImagesAutomatically(false);



                    }
                });




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




    }

    @Override
    public void onStop() {
        super.onStop();
        // Each listener added in onStart is removed here; without this, every restart would add
        // another set that keeps writing into these views.
        mRefTit.removeEventListener(titleListener);
        mRefDat.removeEventListener(dateListener);
        mRefLink.removeEventListener(linkListener);
    }
}
