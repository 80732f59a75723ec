// Stand-in for the multi-type item contract of mcxtzhang's all-base-adapter (not served by any
// registry the build uses): each item names the layout it is shown with.
package com.mcxtzhang.commonadapter.viewgroup.adapter.mul;

public interface IMulTypeHelper {
    int getItemLayoutId();
}
