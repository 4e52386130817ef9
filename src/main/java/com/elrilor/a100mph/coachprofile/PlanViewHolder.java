/*
 * Holds the views of one plan row, looked up once when the row is created so PlanAdapter can
 * rebind them through getters without repeated lookups.
 */
package com.elrilor.a100mph.coachprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class PlanViewHolder  extends RecyclerView.ViewHolder {
    private TextView planName;
    private TextView planCost;
    private TextView planDescription;
    private TextView chooseButton;
    private ImageView planImage;

    /**
     * If the name, cost, description or button id is missing from the row layout, that field stays
     * null and fails when PlanAdapter sets text or a listener on it.
     */
    PlanViewHolder(View itemView) {
        super(itemView);
        planName = (TextView) itemView.findViewById(R.id.plan_name);
        planCost = (TextView) itemView.findViewById(R.id.plan_cost);
        planImage = (ImageView) itemView.findViewById(R.id.plan_image);
        planDescription = (TextView) itemView.findViewById(R.id.plan_description);
        chooseButton = (TextView) itemView.findViewById(R.id.choose_button);
    }

    TextView getPlanName() {
        return planName;
    }

    TextView getPlanCost() {
        return planCost;
    }

    TextView getPlanDescription() {
        return planDescription;
    }

    TextView getChooseButton() {
        return chooseButton;
    }
}
