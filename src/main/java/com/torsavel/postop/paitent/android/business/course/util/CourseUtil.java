/*
 * Background helpers for course packages. Each runs on its own thread and reports to the UI
 * through a Handler or WeakHandler message. One thread measures a package's download size from the
 * Content-Length its URL returns. updateCourse2DB walks a course's classes, actions, audio groups
 * and videos to collect resource files, records them in the database and stores their comma-joined
 * names on the course. It marks the course downloaded only when every named file exists in the
 * course cache. Other helpers list and size the files still missing, delete leftover zips in the
 * background and delete a single file.
 */
package com.torsavel.postop.paitent.android.business.course.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.home.AudioDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioListDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程工具类
 *
 */
public final class CourseUtil {

    //子线程更新UI的msgwhat，获取某个服务包的课程大小
    public static final int GET_FILE_SIZE = 124;

    /**
     * Bundle key for the summed size of missing files, sent by getUnDownLoadedFileSetInThread.
     */
    public static final String MSG_UNDOWNLOAD_FILE_SIZE = "msg_undownload_file_size";
    /**
     * Message what sent by the relation-update thread. Its arg1 carries Update_OK or Update_Error.
     */
    public static final int MSG_UPDATE_COURSE_DATA_2_DB = 199311;
    /**
     * Bundle key for the updated course detail that goes with a successful update.
     */
    public static final String MSG_REHEALTHY_TRAININGDETAIL_DOMAIN = "msg_rehealthy_trainingdetail_domain";


    public static final int Update_Error = 0;
    /**
     * Also used as the message what when missing files are reported, where -1 means nothing was
     * found.
     */
    public static final int Update_OK = 1;

    private CourseUtil() {

    }

    /***
     * 获取某个服务包的课程大小的子线程
     */
    public static class GetFileSizeThread extends Thread {

        /**
         * Stays 0 unless the server answers 200. If the server sends no length, getContentLength
         * gives -1.
         */
        int fileSize;
        private ActionDomain action;
        private Handler mHandler;

        public GetFileSizeThread(ActionDomain action, Handler handler) {
            this.action = action;
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            if (action != null && !TextUtils.isEmpty(action.href)) {
                try {
                    URL mUrl = new URL(action.href);
                    HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty(
                            "Accept-Encoding", "identity");
                    conn.setRequestProperty("Referer", action.href);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    try {
                        conn.connect();
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            fileSize = conn.getContentLength();
                        }
                    } finally {
                        // The inner finally closes the connection even when reading the response
                        // throws.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The outer finally stores the size and reports even after an exception, so
                    // the handler always gets one GET_FILE_SIZE message carrying the action, with
                    // 0 on failure.
                    action.obj = fileSize;

                    mHandler.obtainMessage(GET_FILE_SIZE, action).sendToTarget();
                }
            } else {
                // With a null action or an empty href, the message is still sent but obj is not
                // set. A null action becomes a null message object.
                mHandler.obtainMessage(GET_FILE_SIZE, action).sendToTarget();
            }

        }
    }


    /**
     * 删除课包zip文件
     * */
    static void cleanCourseZips(final String filePath) {

        if (!TextUtils.isEmpty(filePath)) {
            final File dicFile = new File(filePath);
            if (dicFile.exists() && dicFile.isDirectory()) {

                // Deletion runs on its own thread over the directory listing, so the caller
                // returns at once.
                new Thread() {
                    @Override
                    public void run() {
                        Zip.delectZips(dicFile.listFiles());
                        super.run();
                    }
                }.start();

            }
        }

    }


    /**
     * 获取课程的关联资源名称并且更新到数据库
     * @param detailDomain
     */
    public static synchronized void updateCourse2DB(RehealthyTrainingDetailDomain detailDomain, String userID, @NonNull WeakHandler handler){

        // Only starting the thread is synchronized. The walk and database writes run on the new
        // thread, so two calls can overlap.
        if(detailDomain!=null&&!TextUtils.isEmpty(userID)){
            new Thread(new GetRelatedResourseRunable(detailDomain,userID, handler)).start();
        }

    }

    /**
     * 获取该课程关联资源的名称
     */
    private static class GetRelatedResourseRunable implements Runnable{

        private RehealthyTrainingDetailDomain detailDomain;
        private WeakHandler handler;
        private String userID;
        /**
         * Created on first use by addResource2Set. A HashSet drops duplicates by AudioUnitDomain
         * equality.
         */
        private Set<AudioUnitDomain> resourceSet;

        /**
         * @param detailDomain 课程详情
         * @param userID 用户id
         * @param handler 回调
         */
        GetRelatedResourseRunable(RehealthyTrainingDetailDomain detailDomain, String userID, @NonNull WeakHandler handler) {
            this.detailDomain = detailDomain;
            this.userID = userID;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Thrown on the worker thread, not in the caller.
            if(handler==null)throw new NullPointerException("handler can't be null");
            if(detailDomain != null && detailDomain.courses != null && detailDomain.courses.size() > 0){
                for(RehealthyTrainingClassDomain classDomain:detailDomain.courses){
                    traverseTrainingClassDomain(classDomain);
                }

                String course_resource = "";

                if(resourceSet != null && resourceSet.size() > 0){
                    for(AudioUnitDomain file:resourceSet){
                        // For a.mp3 and b.mp4 this builds "a.mp3,b.mp4," and the trailing comma is
                        // cut below. The order follows HashSet iteration.
                        course_resource = course_resource + file.fileName+",";

                        // Each resource is also recorded against this course's id in the relation
                        // table, keyed by file name.
                        CommDBDAO.getInstance().updataResourceRelationTable(file.fileName,detailDomain.id,file);
                    }

                    if(!TextUtils.isEmpty(course_resource)&& course_resource.endsWith(","))
                        course_resource = course_resource.substring(0,course_resource.length()-1);

                }

                detailDomain.relatedResourse = course_resource;

                Set<String> undownLoadfiles = getUnDownLoadedFileSet(detailDomain);

                // A null set, meaning no resource names, counts as not downloaded. Only an empty
                // set, where every file exists, counts as downloaded.
                if(undownLoadfiles != null && undownLoadfiles.isEmpty()){
                    detailDomain.fileIsDownloaded = true;
                }else{
                    detailDomain.fileIsDownloaded = false;
                }
                //将课程的detail数据表更新
                CommDBDAO.getInstance().updataTrainingClassDetailWithRelatedResource(detailDomain,course_resource,userID);

                if(handler!=null){

                    Message message = new Message();
                    message.what = MSG_UPDATE_COURSE_DATA_2_DB;
                    message.arg1 = Update_OK;
                    Bundle bundle = new Bundle();
                    // The whole updated detail travels as a Serializable in the bundle under the
                    // key MSG_REHEALTHY_TRAININGDETAIL_DOMAIN.
                    bundle.putSerializable(MSG_REHEALTHY_TRAININGDETAIL_DOMAIN, detailDomain);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }else{
                if(handler!=null){
                    Message message = new Message();
                    message.what = MSG_UPDATE_COURSE_DATA_2_DB;
                    // A course with no classes is reported as Update_Error with no payload.
                    message.arg1 = Update_Error;
                    handler.sendMessage(message);
                }
            }
        }

        /**
         * traverse
         * @param classDomain
         */
        private void traverseTrainingClassDomain(RehealthyTrainingClassDomain classDomain){

            if(classDomain != null && classDomain.courseAction != null && classDomain.courseAction.size() > 0){

                for(TrainingActionDomain trainingActionDomain:classDomain.courseAction){
                    traverseTrainingActionDomian(trainingActionDomain);
                }
            }

        }

        /**
         * traverse
         * @param trainingActionDomain
         */
        private void traverseTrainingActionDomian(TrainingActionDomain trainingActionDomain) {
            if(trainingActionDomain != null){
                if(trainingActionDomain.audio != null && trainingActionDomain.audio.size() >0){

                    for(AudioDomain audioDomain:trainingActionDomain.audio){
                        traverseAudioDomain(audioDomain);
                    }

                }

                // An action's video goes through the same filter as audio units, so a null video
                // or one with an empty name is skipped.
                addResource2Set(trainingActionDomain.video);

            }
        }

        /**
         * traverseAudioDomain
         * @param audioDomain
         */
        private void traverseAudioDomain(AudioDomain audioDomain){

            if(audioDomain != null){
                if(audioDomain.pre != null && audioDomain.pre.size() > 0){
                    traverseAudioUnitDomainList(audioDomain.pre);
                }
                if(audioDomain.di != null && audioDomain.di.size() > 0){
                    traverseAudioUnitDomainList(audioDomain.di);
                }
                if(audioDomain.go != null && audioDomain.go.size() > 0){

                    // The go groups hold nested lists, so each one's audio list is walked
                    // separately.
                    for(AudioListDomain audioListDomain:audioDomain.go){
                        if(audioListDomain.audio != null && audioListDomain.audio.size() > 0){
                            traverseAudioUnitDomainList(audioListDomain.audio);
                        }
                    }
                }

            }
        }

        /**
         * traverseAudioUnitDomainList
         * @param listDomains
         */
        private void traverseAudioUnitDomainList(List<AudioUnitDomain> listDomains){

            if(listDomains != null && listDomains.size() > 0){
                for(AudioUnitDomain unitDomain:listDomains){
                    addResource2Set(unitDomain);
                }
            }

        }

        /**
         * addResource2Set
         * @param unitDomain
         */
        private void addResource2Set(AudioUnitDomain unitDomain){

            // The set is created even when the unit is rejected, so after a walk it is non-null if
            // any action was visited.
            if(resourceSet == null)resourceSet = new HashSet<>();

            if(unitDomain != null && !TextUtils.isEmpty(unitDomain.fileName)){
                resourceSet.add(unitDomain);
            }

        }

    }

    /**
     * 获取该课程所有关联资源的名称集合
     * @param detailDomain
     * @return
     */
    private static Set<String> getCourseResourceNameSet(RehealthyTrainingDetailDomain detailDomain){
        if(detailDomain == null)return null;

        String relatedResourse = detailDomain.relatedResourse;

        if(TextUtils.isEmpty(relatedResourse)){
            // With no names on the course, it falls back to the names stored for this course and
            // the current user.
            relatedResourse = CommDBDAO.getInstance().getClassResource(detailDomain.id,MyViewTool.getUser().id);
        }

        String[] courseIds = null;
        if (!TextUtils.isEmpty(relatedResourse)) {
            // "a.mp3,b.mp4" splits into {a.mp3, b.mp4}. A non-empty string always yields at least
            // one part.
            courseIds = relatedResourse.split(",");

        }

        if (courseIds != null && courseIds.length > 0) {
            Set<String> courseIdSet = new HashSet<>();
            for (String id : courseIds) {
                courseIdSet.add(id);
            }


            return courseIdSet;
        }


        // Null means the course has no known resources, which callers keep apart from an empty
        // set.
        return null;
    }

    /**
     * 获取该课程所有未下载的资源
     * @param detailDomain
     * @return
     */
    private static Set<String> getUnDownLoadedFileSet(RehealthyTrainingDetailDomain detailDomain){

        Set<String> fileSet = getCourseResourceNameSet(detailDomain);
        if(fileSet != null && !fileSet.isEmpty()){
            Set<String> unDownLoadedSet = new HashSet<>();

            for(String fileName:fileSet){
                // A file counts as downloaded only if it exists under the course cache by exactly
                // this name.
                File file = new File(PathUtil.CACHECOURSE+"/"+fileName);
                if(!file.exists()){
                    unDownLoadedSet.add(fileName);
                }
            }

            // An empty result means every resource is present, and null comes from there being no
            // names at all.
            return unDownLoadedSet;
        }

        return null;
    }

    /**
     * 在子线程中获取课程的未下载文件
     * @param detailDomain 课程
     * @param handler 回调
     */
    public static void getUnDownLoadedFileSetInThread(final RehealthyTrainingDetailDomain detailDomain,final WeakHandler handler){

        new Thread(){
            @Override
            public void run() {
                super.run();

                Set<AudioUnitDomain> audioUnitDomainSet = null;
                long fileSize = 0L;


                try {
                    Set<String> fileSet = getCourseResourceNameSet(detailDomain);
                    if (fileSet != null && fileSet.size() > 0) {
                        audioUnitDomainSet = new HashSet<>();
                        AudioUnitDomain unitDomain = null;
                        for (String fileName : fileSet) {
                            File file = new File(PathUtil.CACHECOURSE + "/" + fileName);
                            if (!file.exists()) {
                                unitDomain = CommDBDAO.getInstance().getResourceDomainByFileName(fileName);
                                // Sizes come from database rows for the missing files. For
                                // example, files of 1000 and 2500 add up to 3500.
                                fileSize += unitDomain.fileSize;
                                audioUnitDomainSet.add(unitDomain);
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    if(audioUnitDomainSet != null){
                        Bundle bundle = new Bundle();
                        Message message = new Message();
                        message.what = Update_OK;
                        message.obj = audioUnitDomainSet;
                        bundle.putLong(MSG_UNDOWNLOAD_FILE_SIZE,fileSize);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        // -1 means the course has no known resources, so no set was built.
                        message.what = -1;
                        handler.sendMessage(message);

                    }

                }

            }
        }.start();

    }

    /**
     * True means the file existed, was readable and writable, and delete() ran without throwing.
     * An empty name or a missing file gives false.
     */
    public static boolean delectPointFile(String filename) {

        if (!TextUtils.isEmpty(filename)) {

            File file = new File(filename);

            if (file.exists() && file.canRead() && file.canWrite()) {
                try {
                    file.delete();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        return false;
    }


}
