package cn.quateza.patient.community.domain;

import java.io.Serializable;

/**
 * 发布社区动态
 **/

public class PublishDomain implements Serializable {
    public String result;//success 成功 failure 失败
    public String content;//失败或成功的提示内容
}
