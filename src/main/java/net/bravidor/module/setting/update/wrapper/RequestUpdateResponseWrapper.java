/*
 * Holds a parsed reply made of an integer code, a message and a result that wraps one update
 * record. Each level is a plain holder with a getter and setter per field and no logic, so nothing
 * here checks or converts values. Any level can stay null if its setter is never called.
 */
package net.bravidor.module.setting.update.wrapper;

import net.bravidor.common.unproguard.IUnProguard;

public class RequestUpdateResponseWrapper implements IUnProguard
{
    private int           code;
    private String        msg;
    /**
     * Stays null until setResult is called, so reading getResult().getUpdate() needs a null check
     * at both steps.
     */
    private ResultEntity  result;

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public ResultEntity getResult()
    {
        return result;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setResult(ResultEntity result)
    {
        this.result = result;
    }

    public static class ResultEntity implements IUnProguard
    {
        private GeniusUpdateInfo update;

        public GeniusUpdateInfo getUpdate()
        {
            return update;
        }

        public void setUpdate(GeniusUpdateInfo update)
        {
            this.update = update;
        }

        /**
         * Every field here is a String, including versionCode, size and updateForce. Callers that
         * compare versions, show sizes or test the force flag must parse the text themselves and
         * handle text that does not parse.
         */
        public static class GeniusUpdateInfo implements IUnProguard
        {
            /**
             * Kept as raw text rather than a boolean; the code that reads it decides which values
             * mean a forced update.
             */
            private String updateForce;
            private String updateTime;
            private String iconUrl;
            private String fileUrl;
            private String versionCode;
            private String updateContent;
            private String versionName;
            private String size;

            public String getFileUrl()
            {
                return fileUrl;
            }

            public String getIconUrl()
            {
                return iconUrl;
            }

            public String getSize()
            {
                return size;
            }

            public String getUpdateContent()
            {
                return updateContent;
            }

            public String getUpdateForce()
            {
                return updateForce;
            }

            public String getUpdateTime()
            {
                return updateTime;
            }

            public String getVersionCode()
            {
                return versionCode;
            }

            public String getVersionName()
            {
                return versionName;
            }

            public void setFileUrl(String fileUrl)
            {
                this.fileUrl = fileUrl;
            }

            public void setIconUrl(String iconUrl)
            {
                this.iconUrl = iconUrl;
            }

            public void setSize(String size)
            {
                this.size = size;
            }

            public void setUpdateContent(String updateContent)
            {
                this.updateContent = updateContent;
            }

            public void setUpdateForce(String updateForce)
            {
                this.updateForce = updateForce;
            }

            public void setUpdateTime(String updateTime)
            {
                this.updateTime = updateTime;
            }

            public void setVersionCode(String versionCode)
            {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName)
            {
                this.versionName = versionName;
            }
        }

    }
}
