/*
 * Lists the subscription plans of one interest group as rows with a name, cost, description and
 * choose button, and reports the tapped plan to a PlanSelectListener. The host supplies the list
 * with setPlans and must then call notifyDataSetChanged, because setPlans does not notify.
 * RecyclerView's create and bind callbacks forward to typed helpers, casting the holder to
 * PlanViewHolder.
 */
package com.elrilor.a100mph.coachprofile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.CoachSubscrip;

import java.util.ArrayList;

class PlanAdapter extends RecyclerView.Adapter {

    private ArrayList<CoachSubscrip.SubscripPlan> plans;
    private PlanSelectListener listener;

    PlanAdapter(PlanSelectListener listener) {
        this.listener = listener;
    }

    public PlanViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_choose_subscription_plan, parent, false);
        return new PlanViewHolder(itemView);
    }

    public void bindPlanViewHolder(final PlanViewHolder holder, final int position) {
                if (plans!=null) {
                    holder.getPlanCost().setText(plans.get(position).getPlancost());
                    holder.getPlanDescription().setText(plans.get(position).getPlandescription());
                    // Plan names must be non-empty. The first letter is upper-cased, so "gold"
                    // shows as "Gold", and an empty name makes substring throw.
                    holder.getPlanName().setText(plans.get(position).getPlanname().substring(0, 1).toUpperCase() + plans.get(position).getPlanname().substring(1));
                    holder.getChooseButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time indexes whatever list plans holds
                            // at the moment of the tap.
                            listener.onPlanSelected(plans.get(position));

                        }
                    });

                }
            }

    public void setPlans(ArrayList<CoachSubscrip.SubscripPlan> plans) {
        this.plans = plans;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is the state before the first setPlans.
        return (plans!=null)? plans.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlanViewHolder((PlanViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanViewHolder(parent, viewType);
    }
}
