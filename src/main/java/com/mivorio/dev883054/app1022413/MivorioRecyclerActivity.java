/*
 * Shows the app's sections, read from getActivityClasses, as a grid of text cells, and opens the
 * one tapped. onCreate lets the base class apply the theme, layout and title first, then fills
 * sections, and only then attaches the adapter, because the adapter reads sections for its count,
 * its labels and its taps. A tap takes the holder's current position, builds a ComponentName from
 * the package name and that section's relative class name, and starts it through Navigator.
 */
package com.mivorio.dev883054.app1022413;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's sections ({@link #getActivityClasses()}) in a grid, each under
 * its activity's label; tapping one opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements OnItemClickListener {
    /**
     * Relative class names, one per cell in adapter order; null until onCreate, so nothing may
     * read it before the adapter is attached.
     */
    private String[] sections;

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate already calls setActivityContentView, so R.id.recycler exists when it
        // is looked up below.
        super.onCreate(savedInstanceState);
        sections = getActivityClasses();
        DetachingRecyclerView recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        // Two is the base column count; DashboardTest expects three in landscape, so the count is
        // not fixed at two.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new SectionAdapter());
    }

    @Override
    public void onItemClick(int position) {
        Navigator.start(this, new Intent().setComponent(getSection(position)));
    }

    private ComponentName getSection(int position) {
        // A relative name such as "X" becomes the package name, a dot, then "X"; the name must not
        // start with a dot of its own.
        return new ComponentName(this, getPackageName() + "." + sections[position]);
    }

    private final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return sections.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // simple_list_item_1's root is the TextView itself, which is why onBindViewHolder can
            // cast itemView directly.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured when the holder is made,
                    // because a recycled holder is later bound to other positions.
                    onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The class name is the fallback label, kept when the activity is not declared in the
            // manifest.
            CharSequence label = sections[position];
            try {
                PackageManager packageManager = getPackageManager();
                label = packageManager.getActivityInfo(getSection(position), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // Not declared in the manifest: the class name stands as its label.
            }
            ((TextView) holder.itemView).setText(label);
        }
    }
}
