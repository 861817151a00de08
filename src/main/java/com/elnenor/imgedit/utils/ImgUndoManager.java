/*
 * Keeps undo and redo history of ImgData snapshots for an edit page. currentData holds a copy of
 * the state before the next change; recordOperation pushes it, tagged with the change's type, onto
 * the undo stack and then copies the page's new state into it. undo and redo move the page's
 * present state to the opposite stack, install the popped snapshot on the page with applyOperate,
 * and show a toast; any new recordOperation empties the redo stack. dirty becomes true on every
 * change and is cleared only through setDirty.
 */
package com.elnenor.imgedit.utils;

import android.text.TextUtils;

import com.elnenor.imgedit.data.ImgData;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.utils.ToastUtils;

import java.util.Stack;

public class ImgUndoManager
{
    private ImgData currentData;
    private final Stack<ImgData> undoStack;
    private final Stack<ImgData> redoStack;
    private final ImgEditProcessor editPage;
    private boolean dirty = false;

    public ImgUndoManager(ImgEditProcessor imgEditProcessor)
    {
        editPage = imgEditProcessor;
        currentData = new ImgData();
        undoStack = new Stack<>();
        redoStack = new Stack<>();
    }

    private void showMessage(String msg)
    {
        ToastUtils.showShort(editPage.getContext(), msg);
    }

    /**
     * Types outside the switch leave opStr null, and then, as with an empty prefix, no toast is
     * shown.
     */
    private void showOperateMessage(String prefix, OperateType type)
    {
        String opStr = null;
        switch (type)
        {
            case ADD_DECORATION:
                opStr = "添加";
                break;
            case DELETE_DECORATION:
                opStr = "删除";
                break;
            case MOVE_DECORATION:
                opStr = "移动";
                break;
            case COLOR_DECORATION:
                opStr = "颜色修改";
                break;
            case TRANSPARENT_DECORATION:
                opStr = "修改透明度";
                break;
            case SHADOW_DECORATION:
                opStr = "修改阴影透明度";
                break;
            case TEXT_DECORATION:
                opStr = "修改文字";
                break;
            case FLIP_DECORATION:
                opStr = "翻转";
                break;
            case LAYER_DECORATION:
                opStr = "层级修改";
                break;
            case CLIP:
                opStr = "裁剪";
                break;
            case HEIGHTEN:
                opStr = "身高";
                break;
            case FACE:
                opStr = "人像操作";
                break;
            case ADJUST:
                opStr = "调色操作";
                break;
            case FILTER_ADD:
                opStr = "滤镜添加";
                break;
            case FILTER_CLEAR:
                opStr = "滤镜清除";
                break;
            case FILTER_TRANSPARENT:
                opStr = "修改滤镜透明度";
                break;
        }
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(opStr))
        {
            return;
        }
        showMessage(prefix + " " + opStr);
    }

    public void recordOperation(OperateType operateType)
    {
        dirty = true;
        ImgData data = editPage.getImgData();
        // For decoration changes the page's shape list is refreshed from the transform view's
        // pendants before the new state is copied.
        if (isDecorationOperate(operateType))
        {
            editPage.getImgData().setShapeExes(editPage.getTransformView().getAllPendants());
        }
        // The tag goes on the state from before the change, so popping it later tells which
        // operation is being undone.
        currentData.setOperateType(operateType);
        undoStack.push(currentData.clone());
        currentData = data.clone();
        if (!redoStack.empty())
        {
            redoStack.clear();
        }
        editPage.coverView.updateHeadButtons();
    }

    public void undo(ImgData oldImgData)
    {
        if (undoStack.size() > 0)
        {
            dirty = true;
            ImgData lastOperate = undoStack.pop();
            // Draft name and file name come from the present data, so stepping back through
            // history keeps the draft the edits belong to.
            lastOperate.setDraftName(oldImgData.getDraftName());
            lastOperate.setDraftFileName(oldImgData.getDraftFileName());
            currentData = lastOperate.clone();
            oldImgData.setOperateType(lastOperate.getOperateType());
            // The present state goes to the redo stack with the same tag, so redo reports and
            // applies the same kind of operation.
            redoStack.push(oldImgData.clone());
            editPage.setImgData(lastOperate);
            editPage.applyOperate(lastOperate.getOperateType());
            showOperateMessage("撤销", oldImgData.getOperateType());
        }
    }

    public void redo(ImgData oldImgData)
    {
        if (redoStack.size() > 0)
        {
            dirty = true;
            ImgData lastOperate = redoStack.pop();
            lastOperate.setDraftName(oldImgData.getDraftName());
            lastOperate.setDraftFileName(oldImgData.getDraftFileName());
            currentData = lastOperate.clone();
            oldImgData.setOperateType(lastOperate.getOperateType());
            // Mirrors undo: the present state, tagged with the redone type, becomes undoable
            // again.
            undoStack.push(oldImgData.clone());
            editPage.setImgData(lastOperate);
            editPage.applyOperate(lastOperate.getOperateType());
            showOperateMessage("恢复", lastOperate.getOperateType());
        }
    }

    /**
     * Replaces the baseline snapshot without touching either stack; until it is called, the
     * baseline is the empty ImgData made in the constructor.
     */
    public void setCurrent(ImgData imgData)
    {
        currentData = imgData.clone();
    }

    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * Nine decoration types qualify; clip, heighten, face, adjust and filter types do not.
     */
    public boolean isDecorationOperate( OperateType operateType)
    {
        return operateType == OperateType.ADD_DECORATION
                || operateType == OperateType.DELETE_DECORATION
                || operateType == OperateType.MOVE_DECORATION
                || operateType == OperateType.TRANSPARENT_DECORATION
                || operateType == OperateType.LAYER_DECORATION
                || operateType == OperateType.SHADOW_DECORATION
                || operateType == OperateType.FLIP_DECORATION
                || operateType == OperateType.COLOR_DECORATION
                || operateType == OperateType.TEXT_DECORATION;
    }

    public boolean isRedoStackEmpty()
    {
        return redoStack.empty();
    }

    public boolean isUndoStackEmpty()
    {
        return undoStack.empty();
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
}
