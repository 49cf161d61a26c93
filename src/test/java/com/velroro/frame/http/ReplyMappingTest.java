/*
 * Feeds JSON reply texts to ResultBuilder together with an empty response bean, then reads what it
 * filled in. The cases are a list reply mapped into Doctor beans, a failed reply, and a detail
 * bean with nested lists of beans. No network is used; parse only wraps the builder the way the
 * connector calls it.
 */
package com.velroro.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** Server replies parsed into beans the way HttpConnector hands them to its ResultBuilder. */
public class ReplyMappingTest {

    /**
     * Returns the same bean it was given after createJSONResult has filled it.
     */
    private static <T extends com.velroro.frame.beans.httpentity.base.BaseResp> T parse(T resp, String reply) throws Exception {
        new ResultBuilder<T>(resp).createJSONResult(new JSONObject(reply));
        return resp;
    }

    @Test
    public void listReplyFillsBeansByFieldNameWithRenamesAndTypeConversion() throws Exception {
        // Reply keys phone and title land in telnumber and pro_title. The string '50.5' becomes a
        // float and '8' an int. Both 1 and true set on_top, and the unknown key is left out
        // without failing the parse.
        CommonListResp<Doctor> resp = parse(new CommonListResp<Doctor>(new ArrayList<Doctor>(), Doctor.class),
                "{result:'success',text:'',errno:0,obj:["
                        + "{id:7,name:'张医生',phone:'13800000000',title:'主任医师',on_top:1,charge:'50.5',unknown:'x'},"
                        + "{id:'8',name:'李医生',on_top:true,like_count:3}]}");

        assertTrue(resp.getResult());
        assertEquals(2, resp.getTList().size());
        Doctor first = resp.getTList().get(0);
        assertEquals(7, first.getId());
        assertEquals("13800000000", first.getTelnumber());
        assertEquals("主任医师", first.getPro_title());
        assertTrue(first.getOn_top());
        assertEquals(50.5f, first.getCharge(), 0.001f);
        Doctor second = resp.getTList().get(1);
        assertEquals(8, second.getId());
        assertTrue(second.getOn_top());
        assertEquals(3, second.getLike_count());
    }

    @Test
    public void failedReplyKeepsTheErrorAndNoBeans() throws Exception {
        CommonListResp<Doctor> resp = parse(new CommonListResp<Doctor>(new ArrayList<Doctor>(), Doctor.class),
                "{result:'failed',text:'没有数据',errno:-404,obj:[{id:7}]}");

        // A 'failed' result reads as false, and the numeric errno is kept as the string "-404".
        assertFalse(resp.getResult());
        assertEquals("-404", resp.getErrno());
        assertEquals("没有数据", resp.getText());
        // The obj list is not mapped on failure, even though it holds a doctor.
        assertTrue(resp.getTList().isEmpty());
    }

    @Test
    public void nestedListsOfADetailKeepTheirContent() throws Exception {
        CommonResp<Consultion> resp = parse(new CommonResp<Consultion>(new Consultion()),
                "{result:'success',obj:{consult_id:3,question:'头痛',"
                        + "images:[{url:'http://127.0.0.1:18080/a.jpg',image_id:11}],"
                        + "answer_list:[{content:'多休息',time:1600000000000}]}}");

        Consultion consultion = resp.getT();
        // consult_id fills the id, while images and answer_list each become lists of beans.
        assertEquals(3, consultion.getId());
        assertEquals("http://127.0.0.1:18080/a.jpg", consultion.getImages().get(0).getURL());
        assertEquals(11, consultion.getImages().get(0).getImageID());
        assertEquals("多休息", consultion.getAnswer_list().get(0).getContent());
        // The time is kept as a long; as an int it would overflow.
        assertEquals(1600000000000L, consultion.getAnswer_list().get(0).getTime());
    }
}
