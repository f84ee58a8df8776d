package com.ixroria.chebangshifu.client.SwitchView.scroll;

/**
* Receives the index of the view that has become the current one.
**/
public interface OnViewChangeListener {
    public void OnViewChange(int viewIndex);
}
