package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebWorkingSet;

/**
 * This class is responsible for the creation of various web beans.
 */
public class WebBeanFactory extends AbstractLocalBeanFactory implements EnumWebTransformableType,
    EnumEventHandlerTypes {
  /**
   * Holds the instance created on the first getInstance call; it stays null until then.
   */
  private static WebBeanFactory _instance = null;

  /**
   * Protected so that callers go through getInstance, while subclasses can still extend the
   * factory.
   */
  protected WebBeanFactory() {}

  /**
   * Each call delegates to the shared handler factory, so the result is a new handler of the given
   * type.
   */
  protected WebEventHandler getEventHandler(int type) {
    return WebEventHandlerFactory.getInstance().newEventHandler(type);
  }

  /**
   * Creates a folder bean that contains all the information about a folder.
   */
  public FolderBean newFolderBean() {
    return new FolderBeanImpl();
  }

  /**
   * Creates an object that contains information about a graph and how to format the graph output
   */
  public GraphBean newGraphBean() {
    return new GraphBeanImpl();
  }

  /**
   * Creates a report bean that contains all the information about all aspects of a report.
   */
  public ReportBean newReportBean() {
    return new ReportBeanImpl();
  }

  /**
   * Creates a data explorer bean that contains all the information about data explorer.
   */
  public DataExplorerBean newDataExplorerBean() {
    return new DataExplorerBeanImpl();
  }

  /**
   * Creates an RW bean.
   */
  public RWBean newRWBean() {
    return new RWBeanImpl();
  }

  /**
   * Creates a prompt bean that contains all the information about prompts in a report.
   */
  public PromptsBean newPromptsBean() {
    return new PromptsBeanImpl();
  }

  /**
   * Creates a document bean.
   */
  public DocumentBean newDocumentBean() {
    return new DocumentBeanImpl();
  }

  /*
   * Creates a markup output object.
   */
  public MarkupOutput newMarkupOutput() {
    return new MarkupOutputImpl();
  }

  /**
   * Creates a markup output object.
   * 
   * @param flag indicates if the generated output will be encoded.
   */
  public MarkupOutput newMarkupOutput(boolean flag) {
    // When the flag is true the encoded implementation is returned, otherwise the same plain
    // output as the no-argument overload.
    return flag ? new EncodedMarkupOutputImpl() : new MarkupOutputImpl();
  }

  /**
   * Creates an inbox bean that contains all the information to handle a user's inbox.
   */
  public InboxBean newInboxBean() {
    return new InboxBeanImpl();
  }

  /** Create an address list bean. */
  public AddressListBean newAddressListBean() {
    return new AddressListBeanImpl();
  }

  /** Create a subscription bean. */
  public SubscriptionBean newSubscriptionBean() {
    return new SubscriptionBeanImpl();
  }

  /** Create a subscription folder bean. */
  public SubscriptionFolderBean newSubscriptionFolderBean() {
    return new SubscriptionFolderBeanImpl();
  }

  /** Create a schedule bean. */
  public ScheduleBean newScheduleBean() {
    return new ScheduleBeanImpl();
  }

  /** Create an attribute bean. */
  public AttributeBean newAttributeBean() {
    return new AttributeBeanImpl();
  }

  /**
   * @return a WebBeanFactory object
   */
  public static synchronized WebBeanFactory getInstance() {
    // The method is synchronized, so two threads arriving at the same time cannot both see null
    // and create two factories.
    if (_instance == null) {
      _instance = new WebBeanFactory();
    }

    return _instance;
  }

  /**
   * Type codes are single bits, for example 1 folder, 2 report, 4 prompts and 8 document. A code
   * that matches no branch, or a combination of bits such as 3, returns null.
   */
  public WebBean newWebBean(int nType) {
    if (nType == 2) {
      return newReportBean();
    }

    if (nType == 1) {
      return newFolderBean();
    }

    if (nType == 4) {
      return newPromptsBean();
    }

    if (nType == 8) {
      return newDocumentBean();
    }

    if (nType == 16) {
      return newInboxBean();
    }

    if (nType == 32) {
      return newAddressListBean();
    }

    if (nType == 128) {
      return newSubscriptionBean();
    }

    if (nType == 64) {
      return newSubscriptionFolderBean();
    }

    if (nType == 256) {
      return newScheduleBean();
    }

    if (nType == 1024) {
      return newRWBean();
    }

    if (nType == 8192) {
      return newGraphBean();
    }

    // A view bean exists only as a child of a report or RW bean, so asking for one here is
    // rejected instead of returning null.
    if (nType == 2048) {
      throw new IllegalArgumentException(
          "The ViewBean may not be created via the WebBeanFactory - it exists as a child of the ReportBean or RWBean");
    }

    if (nType == 262144) {
      return newSecurityFilterBean();
    }

    if (nType == 16384) {
      return newUserEntitiesBean();
    }

    if (nType == 32768) {
      return newUserGroupBean();
    }

    if (nType == 65536) {
      return newUserBean();
    }

    if (nType == 131072) {
      return newUserSearchBean();
    }

    if (nType == 524288) {
      return newPromptDefinitionBean();
    }

    if (nType == 1048576) {
      return newDataExplorerBean();
    }

    if (nType == 2097152) {
      return newSecurityRoleBean();
    }

    if (nType == 4194304) {
      return newAttributeBean();
    }

    return null;
  }

  public BeanContext newBeanContext() {
    return new BeanContextImpl();
  }

  public ExpressionObject newExpressionObject(WebExpression webExpression, BeanContext beancontext) {
    return new ExpressionObjectImpl(webExpression, beancontext);
  }

  public ExpressionObject newExpressionObject(WebExpression webExpression, BeanContext beancontext,
      WebWorkingSet webworkingset) {
    return new ExpressionObjectImpl(webExpression, beancontext, webworkingset);
  }

  /**
   * Uses the same bit codes as newWebBean, but the two tables differ. 2048 maps to ViewBean here
   * even though newWebBean refuses it, and 8192, 262144, 1048576 and 2097152 return null here.
   */
  public static Class getBeanInterface(int i) {
    switch (i) {
      default:
        break;

      case 1:
        return FolderBean.class;

      case 2:
        return ReportBean.class;

      case 4:
        return PromptsBean.class;

      case 8:
        return DocumentBean.class;

      case 16:
        return InboxBean.class;

      case 32:
        return AddressListBean.class;

      case 64:
        return SubscriptionFolderBean.class;

      case 128:
        return SubscriptionBean.class;

      case 256:
        return ScheduleBean.class;

      case 1024:
        return RWBean.class;

      case 2048:
        return ViewBean.class;

      case 16384:
        return UserEntitiesBean.class;

      case 32768:
        return UserGroupBean.class;

      case 65536:
        return UserBean.class;

      case 131072:
        return UserSearchBean.class;

      case 524288:
        return PromptDefinitionBean.class;

      // Unlike the other cases, this one returns the implementation class rather than an
      // interface.
      case 4194304:
        return AttributeBeanImpl.class;
    }

    return null;
  }

  public UserGroupBean newUserGroupBean() {
    return new UserGroupBeanImpl();
  }

  public UserEntitiesBean newUserEntitiesBean() {
    UserEntitiesBeanImpl ueb = new UserEntitiesBeanImpl();
    // Bean creation through this factory always sets the expanded-internally flag before handing
    // the bean out.
    ueb.setExpandedInternally(true);
    return ueb;
  }

  public UserSearchBean newUserSearchBean() {
    return new UserSearchBeanImpl();
  }

  public UserBean newUserBean() {
    return new UserBeanImpl();
  }

  public SecurityFilterBean newSecurityFilterBean() {
    return new SecurityFilterBeanImpl();
  }

  /**
   * Differs from newSecurityFilterBean in that it calls InitAsNew before returning the bean.
   */
  public SecurityFilterBean createNewSecurityFilter() {
    SecurityFilterBeanImpl sfbi = new SecurityFilterBeanImpl();
    sfbi.InitAsNew();
    return sfbi;
  }

  public PromptDefinitionBean newPromptDefinitionBean() {
    return new PromptDefinitionBeanImpl();
  }

  public SecurityRoleBean newSecurityRoleBean() {
    return new SecurityRoleBeanImpl();
  }

  @Override
  protected String getBeanPackage() {
    // Returns the package name that the base factory uses for beans created through it.
    return "com.ralrerix.web.beans";
  }

  public ExpressionDisplayBean newExpressionDisplayBean() {
    return new ExpressionDisplayBeanImpl();
  }

  public ThresholdExpressionBean newThresholdExpressionBean() {
    return new ThresholdExpressionBeanImpl();
  }
}
