/*
 * Callback through which PlanAdapter hands the tapped plan to its host activity.
 */
package com.elrilor.a100mph.coachprofile;

import com.elrilor.a100mph.model.CoachSubscrip;

interface PlanSelectListener {
    void onPlanSelected(CoachSubscrip.SubscripPlan subscripPlan);
}
