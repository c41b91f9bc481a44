package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class RescueDetail implements Serializable {
}
