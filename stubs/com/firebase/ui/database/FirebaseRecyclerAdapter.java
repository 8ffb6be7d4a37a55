// Stand-in for FirebaseUI's FirebaseRecyclerAdapter: shows the children of a Query of the
// in-memory database, in key order, and refreshes whenever they change.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private List<DataSnapshot> children = new ArrayList<DataSnapshot>();
    private final Query ref;
    private final ValueEventListener listener;

    // The listener is called at once, so the adapter holds the current children on return.
    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.ref = ref;
        listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<DataSnapshot> list = new ArrayList<DataSnapshot>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    list.add(child);
                }
                children = list;
                // Each change rebuilds the whole list and refreshes every row, whereas FirebaseUI
                // follows child events and notifies only the item that was added, changed, moved
                // or removed.
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    // Stops listening to the query; the adapter keeps the children it last had.
    public void cleanup() {
        ref.removeEventListener(listener);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    public T getItem(int position) {
        return children.get(position).getValue(modelClass);
    }

    public DatabaseReference getRef(int position) {
        return children.get(position).getRef();
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create " + viewHolderClass.getName() + " with a (View) constructor", e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }
}
