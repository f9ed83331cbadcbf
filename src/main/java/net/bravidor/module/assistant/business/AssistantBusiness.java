/*
 * Defines a task that asks the uimake endpoint for the card layout of one UI place and hands the
 * resulting CardInfo to its callback, with no caching.
 */
package net.bravidor.module.assistant.business;

import com.dalneno.common.exception.HttpException;
import com.dalneno.common.task.TaskStatus;

import net.bravidor.module.assistant.article.bean.CardInfo;
import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;

import org.json.JSONException;

public class AssistantBusiness extends NetworkClient {

    class CardConfigTask extends TaskStatus {
        private int place;

        public CardConfigTask(int place) {
            this.place = place;
        }

        @Override
        protected void execute() throws HttpException, JSONException {
            HttpRequest request =
                    new HttpRequest("http://api.example/api/client/uimake");
            // The place goes out as the uiplace parameter, so place 2 becomes uiplace=2; a null
            // body is reported as a 404 HttpException.
            request.addParam("uiplace", "" + place);
            request.build();
            String jString = fetch(request);
            if (jString == null) {
                throw new HttpException(404, "not found");
            }
            CardInfo cardInfo = new CardInfo(jString);
            handleCallback(cardInfo);
        }
    }

}
