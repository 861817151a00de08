package com.elnenor.statistics;

/**
 * No value field: callers can only use name() or ordinal(), so renaming or reordering changes
 * them.
 */
public enum StatEnumUtils$BlogType{
    朋友圈,
    微信好友,
    微博,
    QQ空间,
    QQ好友,
    短信,
    facebook,
    instagram,
    twitter
}
