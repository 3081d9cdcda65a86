/*
 * Keeps an ordered list of UploadToCSFileBean items and a cursor, nextIndex, that getNext moves
 * forward one step per call, handing items out in insertion order. reset empties the list and
 * rewinds the cursor. clear and remove change the list but leave the cursor where it is.
 */
package com.dradetra.istudy.bean;

import java.util.ArrayList;
import java.util.List;

public class UploadToCSFileQuene {
    private List<UploadToCSFileBean> mUploadFileToCSInfoBeanList = new ArrayList<UploadToCSFileBean>();
    private  int nextIndex = 0;

    public void reset(){
        if(mUploadFileToCSInfoBeanList != null)
        mUploadFileToCSInfoBeanList.clear();
        nextIndex = 0;
    }
    public void add(UploadToCSFileBean uploadFileInfoBean){
        mUploadFileToCSInfoBeanList.add(uploadFileInfoBean);
    }
    public  void remove(UploadToCSFileBean uploadFileInfoBean){
        mUploadFileToCSInfoBeanList.remove(uploadFileInfoBean);
    }
    public void clear(){
        mUploadFileToCSInfoBeanList.clear();
    }
    public  int count(){
        return mUploadFileToCSInfoBeanList.size();
    }
    
    /**
     * @Title: getCurrentIndex
     * @Description: 当前队列指针
     * @return: int
     */
    public int getCurrentIndex(){
        // Gives the index of the item getNext last returned. After three getNext calls nextIndex
        // is 3, giving 2. Before any call it is 0, which also gives 0.
        return nextIndex == 0 ? 0: nextIndex-1;
    }
    
    /**
     * @Title: getNext
     * @Description: 到列队列的下一个待处理UploadToCSFileBean对象
     * @return: UploadToCSFileBean
     */
    public  UploadToCSFileBean getNext(){
        UploadToCSFileBean bean = null;
        // At the end of the list it returns null without moving the cursor. Repeated calls keep
        // returning null until items are added or reset is called.
        if(nextIndex < mUploadFileToCSInfoBeanList.size() ){
            bean = mUploadFileToCSInfoBeanList.get(nextIndex); 
            nextIndex++ ;
        }
        return bean;
    }
   
}
