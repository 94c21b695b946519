/*
 * Turns each contact operation's Po input into query parameters or file parts and sends it on a
 * fixed route through one shared singleton. Seven methods send no file: six GETs, plus
 * saveContact, which is a multipart POST with no image file. The two upload routes first check
 * that the given path is a regular file, and otherwise report an error without any network call.
 * Every reply passes through callback, which copies status, message and the data JSON string into
 * a fresh dto before routing it.
 */
package com.lorsarix.alaxiu.request;

import android.content.Context;

import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.request.dto.HttpDto;
import com.lorsarix.alaxiu.request.dto.contact.ContactOcrDto;
import com.lorsarix.alaxiu.request.dto.contact.ContactSyncDto;
import com.lorsarix.alaxiu.request.dto.contact.GetByIdDto;
import com.lorsarix.alaxiu.request.dto.contact.GetCloudNumberDto;
import com.lorsarix.alaxiu.request.dto.contact.GetDeletedHistoryDto;
import com.lorsarix.alaxiu.request.dto.contact.GetDeletedListDto;
import com.lorsarix.alaxiu.request.dto.contact.GetPossibleNewFriendDto;
import com.lorsarix.alaxiu.request.dto.contact.ListContractDto;
import com.lorsarix.alaxiu.request.dto.contact.SaveContractDto;
import com.lorsarix.alaxiu.request.inter.IHttpRequest;
import com.lorsarix.alaxiu.request.inter.IHttpResponce;
import com.lorsarix.alaxiu.request.po.contact.ContactOcrPo;
import com.lorsarix.alaxiu.request.po.contact.ContactSyncPo;
import com.lorsarix.alaxiu.request.po.contact.GetByIdPo;
import com.lorsarix.alaxiu.request.po.contact.GetCloudNumberPo;
import com.lorsarix.alaxiu.request.po.contact.GetDeletedHistoryPo;
import com.lorsarix.alaxiu.request.po.contact.GetDeletedListPo;
import com.lorsarix.alaxiu.request.po.contact.GetPossibleNewFriendPo;
import com.lorsarix.alaxiu.request.po.contact.ListContractPo;
import com.lorsarix.alaxiu.request.po.contact.SaveContractPo;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact routes as request objects. Each call sends one request through the BaseHttpTool
 * helpers, fills a dto with the reply's status, message and data, and hands it to doSuccess when
 * the reply is a success, else to doError. The returned IHttpRequest cancels the request: the
 * helpers tag every request with its route.
 */
public class ContactRequest extends BaseHttpTool {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static ContactRequest instance = new ContactRequest();

    private ContactRequest() {
    }

    public static ContactRequest getInstance() {
        return instance;
    }

    /**
     * 列出联系人: GET contact {page, size, search?}.
     */
    public IHttpRequest listContact(Context context, ListContractPo po, IHttpResponce<ListContractDto> responce) {
        String route = "contact";
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the values into strings, e.g. 1 becomes "1".
        params.put("page", "" + po.getPage());
        params.put("size", "" + po.getSize());
        // search is left out entirely when ViewUtil.isEmptyString reports it empty, so no filter
        // is sent; otherwise it is URL-encoded.
        if (!ViewUtil.isEmptyString(po.getSearch())) {
            params.put("search", encode(po.getSearch()));
        }
        httpGet(route, params, callback(new ListContractDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 添加/编辑联系人: POST contact/create {mobile, name}, or contact/update with the id.
     */
    public IHttpRequest saveContact(Context context, SaveContractPo po, IHttpResponce<SaveContractDto> responce) {
        // An empty id selects create and any other id selects update, e.g. id "" goes to
        // contact/create without an id parameter, and id "12" goes to contact/update with id=12.
        String route = ViewUtil.isEmptyString(po.getId()) ? "contact/create" : "contact/update";
        Map<String, String> params = new HashMap<>();
        if (!ViewUtil.isEmptyString(po.getId())) params.put("id", po.getId());
        // Spaces are stripped from the mobile number, e.g. "138 0000 0000" becomes "13800000000";
        // the name is URL-encoded but the mobile is not.
        if (!ViewUtil.isEmptyString(po.getMobile())) params.put("mobile", po.getMobile().replace(" ", ""));
        if (!ViewUtil.isEmptyString(po.getName())) params.put("name", encode(po.getName()));
        // Sent as multipart under the part name "image" with a null file list, so no image file is
        // attached.
        httpPostQueryStrAndFilesMultipart(route, params, "image", null, callback(new SaveContractDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 获取云端最新用户数量: GET contact/get-cloud-number.
     */
    public IHttpRequest getCloudNumber(Context context, GetCloudNumberPo po, IHttpResponce<GetCloudNumberDto> responce) {
        String route = "contact/get-cloud-number";
        httpGet(route, null, callback(new GetCloudNumberDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 获取联系人: GET contact/get-by-id {id}.
     */
    public IHttpRequest getById(Context context, GetByIdPo po, IHttpResponce<GetByIdDto> responce) {
        String route = "contact/get-by-id";
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + po.getId());
        httpGet(route, params, callback(new GetByIdDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 获取删除记录的历史详情: GET contact/get-deleted-history {contactId}.
     */
    public IHttpRequest getDeletedHistory(Context context, GetDeletedHistoryPo po, IHttpResponce<GetDeletedHistoryDto> responce) {
        String route = "contact/get-deleted-history";
        Map<String, String> params = new HashMap<>();
        params.put("contactId", "" + po.getContactId());
        httpGet(route, params, callback(new GetDeletedHistoryDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 获取已删除的列表: GET contact/get-deleted-list.
     */
    public IHttpRequest getDeletedList(Context context, GetDeletedListPo po, IHttpResponce<GetDeletedListDto> responce) {
        String route = "contact/get-deleted-list";
        httpGet(route, null, callback(new GetDeletedListDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 获取通讯中可添加好友的人: GET contact/get-possible-new-friend.
     */
    public IHttpRequest getPossibleNewFriend(Context context, GetPossibleNewFriendPo po, IHttpResponce<GetPossibleNewFriendDto> responce) {
        String route = "contact/get-possible-new-friend";
        httpGet(route, null, callback(new GetPossibleNewFriendDto(), responce));
        return new HttpRequest(route);
    }

    /**
     * 识别联系人名片: POST contact/ocr with the card image as file part "card". A card path that
     * is not a file goes to doError without a request.
     */
    public IHttpRequest contactOcr(Context context, ContactOcrPo po, IHttpResponce<ContactOcrDto> responce) {
        String route = "contact/ocr";
        // fileList returns null for an empty path, a directory or a missing file, and that selects
        // the error branch.
        List<File> files = fileList(po.getCard());
        if (files == null) {
            fileErr(new ContactOcrDto(), po.getCard(), responce);
        } else {
            // The card image goes out as the file part "card" through httpPostQueryStrAndFiles,
            // not the multipart helper that contactSync uses.
            httpPostQueryStrAndFiles(route, null, "card", files, callback(new ContactOcrDto(), responce));
        }
        // An HttpRequest is returned even when no request was sent.
        return new HttpRequest(route);
    }

    /**
     * 上传通讯录: POST contact/sync with the file as multipart part "file". A path that is not a
     * file goes to doError without a request.
     */
    public IHttpRequest contactSync(Context context, ContactSyncPo po, IHttpResponce<ContactSyncDto> responce) {
        String route = "contact/sync";
        List<File> files = fileList(po.getFile());
        if (files == null) {
            fileErr(new ContactSyncDto(), po.getFile(), responce);
        } else {
            httpPostQueryStrAndFilesMultipart(route, null, "file", files, callback(new ContactSyncDto(), responce));
        }
        return new HttpRequest(route);
    }

    /**
     * Each call gets its own listener bound to that call's fresh dto, so separate calls never
     * share a dto.
     */
    private static <D extends HttpDto> OnHttpResultListener callback(final D dto, final IHttpResponce<D> responce) {
        return new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject json) {
                // Status, message and the data JSON string are copied into the dto on every reply;
                // a null responce then drops it, and isSuccess alone picks doSuccess or doError.
                dto.setStatus(resultModel.getStatus());
                dto.setMessage(resultModel.getMessage());
                dto.setData(resultModel.getDataJsonStr());
                if (responce == null) return;
                if (resultModel.isSuccess()) {
                    responce.doSuccess(dto);
                } else {
                    responce.doError(dto);
                }
            }
        };
    }

    private static List<File> fileList(String path) {
        // E.g. "" and a directory path both give null, while an existing regular file gives a
        // one-element list.
        if (ViewUtil.isEmptyString(path) || !new File(path).isFile()) return null;
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        return files;
    }

    private static <D extends HttpDto> void fileErr(D dto, String path, IHttpResponce<D> responce) {
        // Only the message is set, so the dto's status and data keep their defaults; the path is
        // appended as given, e.g. "文件不存在：/sdcard/a.jpg".
        dto.setMessage("文件不存在：" + path);
        if (responce != null) responce.doError(dto);
    }

    /**
     * The helpers put values into the query string as given, so user text is encoded here.
     */
    private static String encode(String value) {
        try {
            // Form encoding turns spaces into "+" and other reserved characters into %XX, e.g. "a
            // b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }
}
