package com.github.jdsjlzx.view;

/** Stand-in for the LRecyclerView library (com.github.jdsjlzx): footer states. */
public class LoadingFooter {
    public enum State {
        Normal, NoMore, Loading, NetWorkError
    }
}
