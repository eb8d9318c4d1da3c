/*
 * A test program with id, type, title, URLs, difficulty, target and step count; its periods are
 * TestClassDomain entries.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;
import java.util.List;

public class TestDomain implements Serializable {

    public Integer id;
    public String type;
    public String pictureUrl;
    public String introduceUrl;
    public String title;

    public int totalStep; //总步数

    public String difficult;

    public String target;   //目标

    public List<TestClassDomain> periods;//每个环节详细
}
