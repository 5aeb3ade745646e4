/*
 * A holder for a group header row in the secondary list.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder;

import android.view.View;

public class LinkageSecondaryHeaderViewHolder extends BaseLinkageViewHolder {

    public LinkageSecondaryHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
