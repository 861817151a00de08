/*
 * Carries one ContentResolver query and runs it. Builder gathers a URI, projection, Where tree,
 * group-by and OrderBy, and build flattens them into Query's fields; query then calls the
 * resolver. On Q and later the selection uses ? placeholders with a separate argument array, and
 * sort, limit, offset and group-by go into a Bundle. Below Q the values are inlined into the
 * selection text and the five-argument query is used.
 */
package com.elnenor.mediastore.sql;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private String mGroupBy;

    private int mLimit = -1;

    private int mOffset = -1;

    private String[] mProjection;

    private String mSelection;

    private String[] mSelectionArgs;

    private String mSortOrder;

    private Uri mUri;

    /**
     * Returns whatever the resolver returns, possibly null, and lets its exceptions propagate to
     * the caller.
     */
    public Cursor query(Context context) throws Exception {
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bundle bundle = new Bundle();
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, mSelection);
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mSelectionArgs);
            // The group-by bundle argument is added only on R and later.
            if (!TextUtils.isEmpty(mGroupBy) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                bundle.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, mGroupBy);
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, mSortOrder);

            // A limit of 0 or less means no limit; a negative offset is sent as 0.
            if (mLimit > 0) {
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, mLimit);
                bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, mOffset >= 0 ? mOffset : 0);
            }

            cursor = context.getContentResolver().query(mUri, mProjection, bundle, null);
        }
        else {
            cursor = context.getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        }
        return cursor;
    }

    /**
     * Setters only store values and return the builder for chaining; all work happens in build.
     * orderBy must be set before build, because concatSortOrder reads it without a null check.
     */
    public static class Builder {

        private String mGroupBy;

        private OrderBy mOrderBy;

        private String[] mProjection;

        private Uri mUri;

        private Where mWhere;

        private void concatProjection(Query query) {
            query.mProjection = mProjection;
        }

        private void concatSelection(Query query) {
            // The platform test here matches the one in query: arguments are collected only on Q
            // and later, where query passes them in the bundle alongside the placeholder
            // selection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<String> args = new ArrayList<String>();
                query.mSelection = concatSelection(true, mWhere, args);
                query.mSelectionArgs = args.toArray(new String[args.size()]);

                if (!TextUtils.isEmpty(mGroupBy)) {
                    query.mGroupBy = mGroupBy;
                }
            }
            else {
                query.mSelection = concatSelection(false, mWhere, null);
                query.mSelectionArgs = null;

                if (!TextUtils.isEmpty(mGroupBy)) {
                    // Below Q there is no group-by argument, so the clause is spliced into the
                    // selection text; the unbalanced ")" and "(" pair with the parentheses placed
                    // around the selection when it is embedded in the final SQL.
                    query.mSelection = query.mSelection + ") GROUP BY (" + mGroupBy;
                }
            }
        }

        /**
         * Walks the Where tree depth first, wrapping each AndWhere or OrWhere group in parentheses
         * and skipping children that render to null; a group with no rendered child yields null
         * itself. Arguments are appended in the same left-to-right order as their ? marks. Example
         * with args: AndWhere(Where("a","1"), OrWhere(Where("b","2"), Where("c","3"))) gives "(a=?
         * AND (b=? OR c=?))" with args [1, 2, 3].
         */
        private String concatSelection(boolean containsArgs, Where where, List<String> args) {
            String selection = null;
            if (where != null) {
                if (where instanceof AndWhere) {
                    List<Where> wheres = ((AndWhere) where).getWheres();
                    if (wheres != null) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < wheres.size(); i++) {
                            Where anWhere = wheres.get(i);
                            String andPart = concatSelection(containsArgs, anWhere, args);
                            if (andPart != null) {
                                if (builder.length() > 0)
                                    builder.append(" AND ");
                                builder.append(andPart);
                            }
                        }
                        if (builder.length() > 0)
                            selection = "(" + builder.toString() + ")";
                    }
                }
                else if (where instanceof OrWhere) {
                    List<Where> wheres = ((OrWhere) where).getWheres();
                    if (wheres != null) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < wheres.size(); i++) {
                            Where orWhere = wheres.get(i);
                            String orPart = concatSelection(containsArgs, orWhere, args);
                            if (orPart != null) {
                                if (builder.length() > 0)
                                    builder.append(" OR ");
                                builder.append(orPart);
                            }
                        }
                        if (builder.length() > 0)
                            selection = "(" + builder.toString() + ")";
                    }
                }
                else {
                    if (containsArgs) {
                        selection = where.getSelection();
                        if (args != null)
                            args.add(where.getArg());
                    }
                    else {
                        selection = where.getWhere();
                    }
                }
            }

            return selection;
        }

        private void concatSortOrder(Query query) {
            query.mSortOrder = mOrderBy.getSortOrder();

            query.mLimit = mOrderBy.getLimit();
            query.mOffset = mOrderBy.getOffset();
        }

        private void concatUri(Query query) {
            query.mUri = mUri;
        }

        /**
         * Each concat step fills separate fields of the new Query, so their order does not change
         * the result.
         */
        public Query build() {
            Query query = new Query();
            concatUri(query);
            concatProjection(query);
            concatSelection(query);
            concatSortOrder(query);
            return query;
        }

        public Builder groupBy(String groupBy) {
            mGroupBy = groupBy;
            return this;
        }

        public Builder orderBy(OrderBy orderBy) {
            mOrderBy = orderBy;
            return this;
        }

        public Builder project(String[] projection) {
            return this;
        }

        /**
         * Stores the projection that build copies into the query; a null projection asks the
         * provider for all columns.
         */
        public Builder project2(String[] projection) {
            mProjection = projection;
            return this;
        }

        public Builder uri(Uri uri) {
            mUri = uri;
            return this;
        }

        public Builder where(Where where) {
            mWhere = where;
            return this;
        }
    }
}
