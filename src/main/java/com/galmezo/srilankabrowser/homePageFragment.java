/*
 * Builds the browser's home page panel: fixed tiles for several sites plus a list of the signed-in
 * user's saved bookmarks, all of which drive the activity's shared WebView. Tapping a tile loads
 * its site and removes every fragment recorded in browserActivity.activeCenterFragments. A long
 * press on the Twitter, YouTube or Google+ tile instead adds that site's search fragment to
 * R.id.mainframe and records it in that list. onStart builds a Firebase-backed adapter over
 * <uid>/datas/home, and onStop cleans it up, so only one adapter listens at a time. Tapping a
 * bookmark row reads its url and loads it, and long-pressing a row deletes it after confirmation.
 */
package com.galmezo.srilankabrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmezo.srilankabrowser.layout.googlePlus;
import com.galmezo.srilankabrowser.layout.twitterSearch;
import com.galmezo.srilankabrowser.layout.youtubeSearch;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class homePageFragment extends Fragment {

    private RecyclerView mLinkList;
    /**
     * Set in onStart to the signed-in user's <uid>/datas/home node, which the adapter lists.
     */
    private DatabaseReference mReference;
    private FirebaseAuth mAuth;
    /**
     * Built again on every onStart and cleaned up in onStop. It stays null until the first onStart
     * that finds a user, which is why onStop checks it.
     */
    private FirebaseRecyclerAdapter<homePageAdapter, postViewHolder> firebaseRecyclerAdapter;

    /**
     * Each flag starts false and only that tile's long press sets it true. The click that follows
     * that long press skips loading its site and clears the flag again.
     */
    Boolean youtubeLongClick = false, googlePlusLongClick=false, twitterLongClick=false;

    public static String key;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);

        mAuth = FirebaseAuth.getInstance();

        // Gets its layout manager and adapter only in onStart, once the user id is known.
        mLinkList = (RecyclerView) rootView.findViewById(R.id.homepagelinkItems);







        ImageButton imgTwitterHomePage = (ImageButton) rootView.findViewById(R.id.imgTwitterHomePage);
        imgTwitterHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // onLongClick returns false, so a click can still arrive when the finger lifts
               // after a long press. The flag, set first by the long press, makes that click skip
               // loading the site, and is then cleared for the next tap.
               if (!twitterLongClick) {
                   browserActivity.mWebView.loadUrl("https://mobile.twitter.com");

                   // Each search fragment was added over R.id.mainframe and recorded here.
                   // Removing them all lets the loaded page show, and clearing the list keeps it
                   // matching the fragments that are still added.
                   for (Fragment fragment : browserActivity.activeCenterFragments) {
                       getFragmentManager().beginTransaction().remove(fragment).commit();
                   }
                   browserActivity.activeCenterFragments.clear();
               }
               twitterLongClick = false;

            }
        });

        // long press for twitter search
        imgTwitterHomePage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                twitterLongClick = true;
                if (twitterLongClick) {
                    // A new search fragment is made on each long press. It is recorded in
                    // activeCenterFragments so that the next tile tap can remove it.
                    twitterSearch twitterTool = new twitterSearch();

                 getFragmentManager().beginTransaction().add(R.id.mainframe, twitterTool).commit();
                    browserActivity.activeCenterFragments.add(twitterTool);
                }
                return false;
            }
        });

        // Opens addBookmark as a separate activity, with this fragment left underneath.
        ImageButton btnAddNewItemHomePage = (ImageButton) rootView.findViewById(R.id.btnAddNewItemHomePage);
        btnAddNewItemHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), addBookmark.class));
            }
        });



        // Unlike the Twitter, YouTube and Google+ tiles, the Facebook and Google tiles have no
        // long-press action, so a tap always loads the site.
        RelativeLayout relFacebook = (RelativeLayout) rootView.findViewById(R.id.relFacebook);
        relFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                browserActivity.mWebView.loadUrl("https://www.facebook.com");

               // The size check only skips an empty loop; on an empty list the result is the same
               // either way.
               if (browserActivity.activeCenterFragments.size() > 0) {

                   for (Fragment activeFragment : browserActivity.activeCenterFragments) {
                       getFragmentManager().beginTransaction().remove(activeFragment).commit();
                   }
                   browserActivity.activeCenterFragments.clear();
               }
            }
        });

        RelativeLayout relGoogle = (RelativeLayout) rootView.findViewById(R.id.relGoogleSE);
        relGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserActivity.mWebView.loadUrl("https://www.google.com");

                if (browserActivity.activeCenterFragments.size() > 0) {

                    for (Fragment activeFragment : browserActivity.activeCenterFragments) {
                        getFragmentManager().beginTransaction().remove(activeFragment).commit();
                    }
                    browserActivity.activeCenterFragments.clear();
                }
            }
        });

        ImageButton btnYoutube = (ImageButton) rootView.findViewById(R.id.btnHomeYoutube);
        // Follows the Twitter tile's pattern: the long press adds youtubeSearch and sets
        // youtubeLongClick, and the click handler below uses that flag and then resets it.
        btnYoutube.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                youtubeLongClick = true;
                if (youtubeLongClick) {
                    youtubeSearch youtubeTool = new youtubeSearch();

                    getFragmentManager().beginTransaction().add(R.id.mainframe, youtubeTool).commit();
                    browserActivity.activeCenterFragments.add(youtubeTool);
                }
                return false;
            }
        });
       btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!youtubeLongClick) {
                    browserActivity.mWebView.loadUrl("https://m.youtube.com");
                    for (Fragment fragment : browserActivity.activeCenterFragments) {
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }

                    browserActivity.activeCenterFragments.clear();
                }
                youtubeLongClick = false;
            }
        });


        // Uses the same tap and long-press pair as the YouTube and Twitter tiles, with
        // googlePlusLongClick as the flag.
        ImageButton googlePlusBtn = (ImageButton)
                rootView.findViewById(R.id.homepageGooglePlus);
googlePlusBtn
        .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!googlePlusLongClick) {
                    browserActivity.mWebView.loadUrl("https://plus.google.com/");
                    for (Fragment fragment : browserActivity.activeCenterFragments) {
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }

                    browserActivity.activeCenterFragments.clear();
                }
                googlePlusLongClick = false;

            }
        });



        googlePlusBtn
                .setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                googlePlusLongClick = true;

                if (googlePlusLongClick) {
                    googlePlus googlePlusTool = new googlePlus();

                    getFragmentManager().beginTransaction().add(R.id.mainframe, googlePlusTool).commit();

                    browserActivity.activeCenterFragments.add(googlePlusTool);
                }

                return false;
            }
        });



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If no user is signed in, getCurrentUser() returns null. The resulting exception is
        // caught below, so the list is left without an adapter until a later onStart finds a user.
        try {
            final String uid = mAuth.getCurrentUser().getUid();
            mReference = FirebaseDatabase.getInstance().getReference().child(uid).child("datas").child("home");

            // The adapter keeps listening on mReference until onStop and rebinds rows as children
            // are added, changed or removed.
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<
                    homePageAdapter, postViewHolder>(

                    homePageAdapter.class,
                    R.layout.homepage_item_row,
                    postViewHolder.class,
                    mReference
            ) {
                @Override
                protected void populateViewHolder(postViewHolder viewHolder, homePageAdapter model, int position) {

                    // The child key, not the position, identifies the bookmark in the click and
                    // delete handlers, because positions shift as rows are added or removed.
                    final String urlKey = getRef(position).getKey();

                    viewHolder.setTitle(model.getTitle());

                    viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Rebuilds this bookmark's url path from the same uid and key; for
                            // example, key k1 gives <uid>/datas/home/k1/url.
                            DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child(uid)
                                    .child("datas").child("home").child(urlKey).child("url");

                            // The url is read once, at click time.
                            mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    String url = dataSnapshot.getValue(String.class);

                                    // the bookmark may have been deleted since
                                    if (url == null) {
                                        return;
                                    }

                                    if (url.startsWith("https://") || url.startsWith("http://")) {
                                        browserActivity.mWebView.loadUrl(url);
                                    }else {

                                        browserActivity.mWebView.loadUrl("http://"+url);
                                    }
                                }

                                // A cancelled read loads nothing and reports nothing.
                                @Override
                                public void onCancelled(DatabaseError databaseError) {}
                            });


                        }
                    });

                    viewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            // Deleting needs confirmation. Returning true consumes the long press,
                            // so no click on release opens the bookmark behind the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Confirm")
                                    .setMessage("Do you really want to delete this bookmark?")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            DatabaseReference mRef = FirebaseDatabase.getInstance().getReference()
                                                    .child(uid).child("datas").child("home").child(urlKey);

                                            // Removing the node also fires the adapter's listener,
                                            // which drops the row from the list. After that, the
                                            // WebView is sent to HOME_PAGE.
                                            mRef.removeValue();
                                            browserActivity.mWebView.loadUrl(browserActivity.HOME_PAGE);

                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();

                            return true;
                        }
                    });

                }
            };

            // Lays the rows out in reverse, so the adapter's last child is drawn first, at the
            // top.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);

            // The RecyclerView's own size does not depend on its rows, so row changes need no full
            // relayout.
            mLinkList.setHasFixedSize(true);
            mLinkList.setLayoutManager(layoutManager);
            mLinkList.setAdapter(firebaseRecyclerAdapter);

        }catch (Exception e) {}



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
     * Holds one bookmark row, where mView is the inflated homepage_item_row. The adapter creates
     * it from postViewHolder.class, so it must stay a static class with a public constructor that
     * takes a View.
     */
    public static class postViewHolder extends RecyclerView.ViewHolder {

        View mView;


        public postViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

        }

        public void setTitle(String title) {

            // The TextView is looked up on each bind rather than cached in the holder.
            TextView textTitle = (TextView) mView.findViewById(R.id.titleTxtItemhome);

            textTitle.setText(title);
        }
    }
}
